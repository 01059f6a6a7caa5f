package com.jalterel.live.stub;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.jalterel.live.stub.analytic.Timer;
import com.jalterel.live.stub.analytic.UUIDUtils;
import com.jalterel.live.stub.base.BaseDialog;
import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.stub.utils.AssetsUtil;
import com.jalterel.live.stub.utils.FileUtil;
import com.jalterel.live.stub.utils.FloatWindowUtil;
import com.jalterel.live.stub.utils.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndFilesTest {
    @Test
    public void uuidIsMadeOnceAndKept() {
        String uuid = UUIDUtils.getUUID();
        assertTrue(uuid.matches("[0-9A-F]{32}"));
        assertEquals(uuid, UUIDUtils.getUUID());
        SharedPreferenceHelper.putString("wxuid", "");
        assertEquals("kept in the system settings too", uuid, UUIDUtils.getUUID());
        assertNotNull(UUIDUtils.getMac());
        assertNotNull(UUIDUtils.getSerialNumber());
        assertNotNull(UUIDUtils.getAndroidID(ComponentContext.getContext()));
    }

    @Test
    public void filesAndUtilitiesWorkAsWritten() throws Exception {
        FileUtil.savaJson2Local("cfg", "{\"a\":1}");
        assertEquals("{\"a\":1}", FileUtil.readFile2Json("cfg"));
        FileUtil.savaJson2Local("cfg", "");
        assertEquals("empty content leaves the file", "{\"a\":1}", FileUtil.readFile2Json("cfg"));
        assertNull(FileUtil.readFile2Json("missing"));
        File dir = new File(FileUtil.getDataCacheDir(ComponentContext.getContext()));
        assertTrue(FileUtil.getFileSize(dir) >= 7);
        FileUtil.deleteAll(dir);
        assertEquals(0, FileUtil.getFileSize(dir));
        assertEquals("0.50K", FileUtil.formatFileSize(512));
        assertEquals("1.50M", FileUtil.formatFileSize(1572864));
        assertEquals("3.00G", FileUtil.formatFileSize(3221225472L));
        assertNull(AssetsUtil.getString(ComponentContext.getContext(), "none.json"));
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, FloatWindowUtil.getWindowType(true));
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, FloatWindowUtil.getWindowType(false));
        assertFalse(FloatWindowUtil.isNeedPermission(true));
        assertTrue(Math.abs(Timer.getServerTime() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void baseDialogIsFullScreenUntitledAndUndimmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDialog dialog = new BaseDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        Window window = dialog.getWindow();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.getAttributes().width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.getAttributes().height);
        assertEquals(0f, window.getAttributes().dimAmount, 0f);
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
