/*
 * Hosts the whole app under Robolectric: run starts the server from its data file, registers media
 * for every line it serves, and launches the manifest's launcher activity. It then loops in 50 ms
 * steps, idling the main looper and sleeping the same time, starts the activities the current one
 * asks for, presses scheduled keys through press and prints describe's summary of the screen only
 * when it changes. A security manager turns the app's System.exit into an exception, which ends
 * the loop, and the previous manager is restored before the server stops.
 */
package com.jalterel.live;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LiveServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app the way Android starts it (the manifest's application and
 * launcher activity), with the stand-in server on this machine and the MediaPlayer shadow as the
 * device, given the media of the server's lines. It keeps the main looper's clock in step with
 * real time, starts the activities the app asks for, presses the keys named in live.keys
 * (KeyEvent names without KEYCODE_, one every live.keyGap seconds once the run is half over) and
 * prints what the screens show whenever it changes, for live.seconds seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        File data = new File(LiveServer.DATA_FILE);
        // The digest secret comes from live.secret and is empty by default.
        LiveServer server = new LiveServer(LiveServer.DEFAULT_PORT, data, System.getProperty("live.secret", ""));
        // An existing live.location is kept, and only when none is set does it default to the
        // server's location endpoint.
        System.setProperty("live.location", System.getProperty("live.location", server.getBase() + "/location?format=1"));
        // Every line gets media with a 500 ms preparation delay.
        giveMedia(server.getBase(), new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)), 500);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        long seconds = Long.getLong("live.seconds", 15), keyGap = Long.getLong("live.keyGap", 2);
        // An empty live.keys means no presses, and otherwise names are split on commas and trimmed
        // when they are pressed.
        String[] keys = System.getProperty("live.keys", "").isEmpty() ? new String[0] : System.getProperty("live.keys").split(",");
        String last = "";
        SecurityManager previous = System.getSecurityManager();
        // The app's own exit ends the run here instead of the host's process.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        long begin = System.nanoTime();
        int pressed = 0;
        // now is real elapsed milliseconds, and each pass advances the looper clock by the same 50
        // ms it sleeps, so app timers keep pace with the wall clock.
        for (long now = 0; now < seconds * 1000; now = (System.nanoTime() - begin) / 1_000_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Each started intent is consumed once, and only explicit ones with a component are
            // started, so following activities works as a chain.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            }
            // Key n is due at half the run plus n times keyGap, for example 7.5, 9.5 and 11.5 s
            // with 15 s and 2 s, and at most one key is pressed per pass.
            if (pressed < keys.length && now >= seconds * 500 + pressed * keyGap * 1000) {
                String key = keys[pressed++].trim();
                System.out.println("[key " + key + "]");
                try {
                    press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + key));
                } catch (SecurityException exit) {
                    System.out.printf("[%5.1fs] the app ended its process: %s%n", now / 1000.0, exit.getMessage());
                    break;
                }
            }
            String screen = describe(activity);
            if (!screen.equals(last)) {
                System.out.printf("[%5.1fs] %s%n", now / 1000.0, screen);
                last = screen;
            }
        }
        System.setSecurityManager(previous);
        server.stop();
    }

    /** The device: each line in the data plays, taking preparationDelay ms to prepare. */
    static void giveMedia(String base, JSONObject data, int preparationDelay) throws Exception {
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray channels = groups.getJSONObject(i).getJSONArray("channels");
            for (int j = 0; j < channels.length(); j++) {
                JSONArray lines = channels.getJSONObject(j).getJSONArray("lines");
                for (int k = 0; k < lines.length(); k++) {
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + lines.getString(k)),
                            new ShadowMediaPlayer.MediaInfo(3_600_000, preparationDelay));
                }
            }
        }
    }

    /**
     * The activity is built with the intent that named it, so getIntent in the app sees its
     * extras.
     */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A key press goes to the window in front: the latest dialog while it shows, else the screen.
     * A direction key that nothing handles moves the focus, as the system does.
     */
    private static void press(Activity activity, int keyCode) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean toDialog = dialog != null && dialog.isShowing();
        Window window = toDialog ? dialog.getWindow() : activity.getWindow();
        boolean handled = false;
        // Down and up are both sent, and the key counts as handled if either dispatch returns
        // true.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, keyCode);
            handled |= toDialog ? dialog.dispatchKeyEvent(event) : activity.dispatchKeyEvent(event);
        }
        // Only the four D-pad keys map to a focus direction; 0 means no focus fallback.
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.getCurrentFocus();
        // The fallback moves focus from the window's current focus only when no handler took the
        // key.
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
    }

    private static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A finishing activity is still described but marked, and a showing dialog's texts are
        // added after a bar.
        String shown = activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + ": " + texts;
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            shown += " | " + dialog.getClass().getSimpleName() + ": " + dialogTexts;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // The latest toast's text is appended on every pass once any toast has been shown.
        return toast == null ? shown : shown + " | last toast: " + toast;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (!(view instanceof ViewGroup) && view.getResources() != null && view.getId() != View.NO_ID
                && view.getResources().getResourcePackageName(view.getId()).equals("com.jalterel.live")) {
            boolean image = view instanceof ImageView && ((ImageView) view).getDrawable() != null;
            texts.add("<" + view.getResources().getResourceEntryName(view.getId()) + (image ? ": image" : "") + ">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
