/*
 * Exercises device identity, file and utility helpers that need no server, so the class runs under
 * the plain Robolectric runner rather than AppTestBase. The tests cover, in turn: the uuid format
 * and how it persists; the FileUtil round trip, size formatting and window types; bitmap scaling
 * and a permission change; and the window attributes BaseDialog sets when shown.
 */
package com.jalterel.live.stub;

import android.app.Activity;
import android.graphics.Bitmap;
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
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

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
        // 32 upper-case hexadecimal digits, with no dashes.
        assertTrue(uuid.matches("[0-9A-F]{32}"));
        assertEquals(uuid, UUIDUtils.getUUID());
        // Clearing this preference must not change the uuid returned next.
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
        // An empty write is expected to be skipped rather than truncate the file.
        FileUtil.savaJson2Local("cfg", "");
        assertEquals("empty content leaves the file", "{\"a\":1}", FileUtil.readFile2Json("cfg"));
        assertNull(FileUtil.readFile2Json("missing"));
        // 540 characters of 3 UTF-8 bytes each, after a 9-byte prefix, give 1629 bytes; byte 1024
        // falls inside a character, so the read must join the chunks before decoding.
        String chinese = "{\"name\":\"" + "中央电视台综合频道".repeat(60) + "\"}";
        FileUtil.savaJson2Local("long", chinese);
        assertEquals("characters across the 1024-byte reads stay whole", chinese, FileUtil.readFile2Json("long"));
        File dir = new File(FileUtil.getDataCacheDir(ComponentContext.getContext()));
        // At least the 7 bytes of {"a":1} sit in the cache directory.
        assertTrue(FileUtil.getFileSize(dir) >= 7);
        FileUtil.deleteAll(dir);
        assertEquals(0, FileUtil.getFileSize(dir));
        // 512/1024 gives 0.50K, 1572864 is 1.5 × 1048576 and gives 1.50M, and 3221225472 is 3 ×
        // 1073741824 and gives 3.00G, so each unit steps by 1024 and shows two decimals.
        assertEquals("0.50K", FileUtil.formatFileSize(512));
        assertEquals("1.50M", FileUtil.formatFileSize(1572864));
        assertEquals("3.00G", FileUtil.formatFileSize(3221225472L));
        assertNull(AssetsUtil.getString(ComponentContext.getContext(), "none.json"));
        assertEquals(WindowManager.LayoutParams.TYPE_TOAST, FloatWindowUtil.getWindowType(true));
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, FloatWindowUtil.getWindowType(false));
        assertFalse(FloatWindowUtil.isNeedPermission(true));
        assertTrue("TYPE_SYSTEM_ALERT needs the overlay permission", FloatWindowUtil.isNeedPermission(false));
        // Server time only has to fall within a minute of the local clock.
        assertTrue(Math.abs(Timer.getServerTime() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void scaleKeepsADimensionOfZeroAndModifyFileTakesPathsWithSpaces() throws Exception {
        // Asking for 100 by 0 from a 200 by 100 bitmap must yield 100 by 100.
        Bitmap scaled = FileUtil.scaleBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 0);
        assertEquals(100, scaled.getWidth());
        assertEquals(100, scaled.getHeight());

        // The space in the directory name checks that modifyFile copes with a path containing a
        // space.
        File dir = new File(FileUtil.getFileDir(ComponentContext.getContext()), "my shows");
        File file = new File(dir, "a.json");
        assertTrue(dir.mkdirs() && file.createNewFile());
        FileUtil.modifyFile(dir);
        String mode = "";
        // The mode change shows up only after a delay, so it is polled every 50 ms, up to 100
        // times, which is five seconds.
        for (int tries = 0; tries < 100 && !mode.equals("rwxr-xr-x"); tries++) {
            Thread.sleep(50);
            mode = PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
        }
        assertEquals("readable by all, writable by the owner alone", "rwxr-xr-x", mode);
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
