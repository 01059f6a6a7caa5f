/*
 * Runs the update checker against the server's version endpoint, signing each request with the
 * current time and a digest of that time joined to a secret. A prompt must appear only for a
 * version older than the one offered and with the right secret, and its positive button must start
 * a view intent for the download.
 */
package com.jalterel.live.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalterel.data.remote.url.UrlConstant;
import com.jalterel.live.AppTestBase;
import com.jalterel.live.util.update.UpdateParser;
import com.jalterel.support.security.DigestUtil;
import com.jalterel.xupdate.UpdateChecker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends AppTestBase {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void anOlderVersionShowsAPromptWhoseButtonOpensTheDownload() throws Exception {
        // 1.0.0 is older than the 1.1.0 download the prompt leads to.
        check("1.0.0", AppSecret.get());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Pressing the positive button starts an ACTION_VIEW intent whose data is the APK path
        // under the server base.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getBase() + "/download/live-1.1.0.apk", download.getDataString());
    }

    @Test
    public void theLatestVersionOrAWrongDigestShowsNothing() throws Exception {
        check("1.1.0", AppSecret.get());
        // Neither the current version nor a digest made with a different secret leads to a prompt,
        // and since nothing signals that the checks have ended, a fixed sleep precedes the
        // assertion that no alert was shown.
        check("1.0.0", "another secret");
        Thread.sleep(1500);
        await(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void check(String version, String secret) {
        // The same time value goes into the time parameter and the digest input, for example 1000
        // with secret "s" digests "1000s".
        long time = System.currentTimeMillis();
        UpdateChecker.with(activity).autoMode(false)
                .param("channel", "test")
                .param("time", time)
                .param("validate", DigestUtil.digest(time + secret))
                .param("version", version)
                .url(UrlConstant.getUrl("/api/1.0/version"))
                .parser(new UpdateParser())
                .check();
    }
}
