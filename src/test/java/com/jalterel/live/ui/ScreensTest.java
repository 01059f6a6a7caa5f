/*
 * Drives SplashActivity and MainActivity through Robolectric against the server from AppTestBase,
 * from key presses, clicks and bus posts. The RxJava computation scheduler is replaced by a
 * TestScheduler, so countdowns and delays move only when the test advances it. The most recently
 * created MediaPlayer shadow is captured to watch the player's state. The player manager lives on
 * LiveApplication and is shared by every MainActivity a test builds, so startMain waits until the
 * new screen has taken over before a test goes on. Results are read from view texts, the played
 * URL and the event ids that MobclickAgent records.
 */
package com.jalterel.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterel.base.event.AdEvent;
import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.live.AppTestBase;
import com.jalterel.live.R;
import com.jalterel.live.application.LiveApplication;
import com.jalterel.live.stub.base.ComponentContext;
import com.jalterel.live.ui.dialog.QuitDialog;
import com.jalterel.live.ui.main.MainActivity;
import com.jalterel.live.ui.main.dialog.channel.ChannelDialog;
import com.jalterel.live.ui.main.dialog.settings.SettingsDialog;
import com.jalterel.live.util.ChannelLoader;
import com.jalterel.live.util.SwitchGuard;
import com.jalterel.support.bus.BusManager;
import com.jalterel.support.bus.ChannelEvent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two screens, from their start and from key presses and clicks. */
public class ScreensTest extends AppTestBase {
    /**
     * Installed in setUp, so any timer built on the computation scheduler fires only when this
     * clock is advanced.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Replaced each time a MediaPlayer is created, so assertions follow the player made most
     * recently.
     */
    private ShadowMediaPlayer device;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device = shadow);
        MobclickAgent.events.clear();
        // Cleared so the quit dialog that the back-key test sets up does not appear in other
        // tests.
        LiveApplication.name = null;
    }

    @After
    public void tearDown() {
        LiveApplication.name = null;
    }

    @Test
    public void splashWithAnAdCountsDownFiveToZeroThenOpensMainWithTheBean() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView count = (TextView) splash.findViewById(R.id.activity_splash_tv);
        // Counting starts only once the countdown is visible and the channel bean has arrived,
        // since that bean is what gets passed to MainActivity.
        await(() -> count.getVisibility() == View.VISIBLE && splash.bean != null);
        // With the default channel, log_fiv stays hidden; the next test shows it for another
        // channel.
        assertEquals(View.GONE, splash.findViewById(R.id.log_fiv).getVisibility());
        await(() -> ((ImageView) splash.findViewById(R.id.activity_splash_bg_iv)).getDrawable() != null);
        List<String> shown = new ArrayList<>();
        // Advancing to each whole second from 0 to 5 and idling after each gives one reading per
        // tick, from 5 down to 0.
        for (int second = 0; second <= 5; second++) {
            clock.advanceTimeTo(second, TimeUnit.SECONDS);
            await(() -> true);
            shown.add(count.getText().toString());
        }
        assertEquals(List.of("5", "4", "3", "2", "1", "0"), shown);
        // Reaching 0 starts MainActivity with the first channel as "bean" and finishes the splash.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("CCTV-1 综合", ((ChannelModel.ChannelBean) main.getSerializableExtra("bean")).getName());
        assertTrue(splash.isFinishing());
        // The first and last ids end in the UMENG_CHANNEL value, which is jalterel by default.
        assertEquals(List.of("qd_jalterel", "qd_qb", "qd_gg_jalterel"), eventIds());
    }

    @Test
    public void splashWithoutAnAdOrAServerOpensMainAfterThreeSeconds() throws Exception {
        // Changes the UMENG_CHANNEL meta-data, so the ids below end in dangbei and log_fiv is
        // shown.
        shadowOf(ComponentContext.getContext().getPackageManager()).getInternalMutablePackageInfo("com.jalterel.live")
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "dangbei");
        // With the server stopped, no ad or channel can load, which leads to the three-second
        // path.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.log_fiv).getVisibility());
        Field timer = SplashActivity.class.getDeclaredField("disposable");
        timer.setAccessible(true);
        // TestScheduler counts only time advanced after a task is scheduled, so the test first
        // waits for the timer field to be set.
        await(() -> get(timer, splash) != null);
        // 2900 ms and then 100 ms more show that MainActivity starts exactly at 3000 ms and not
        // before.
        clock.advanceTimeBy(2900, TimeUnit.MILLISECONDS);
        await(() -> true);
        assertNull(shadowOf(splash).getNextStartedActivity());
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        await(() -> true);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull("no channel came, so MainActivity asks for it", main.getSerializableExtra("bean"));
        // The ad event from the first test is absent here, since no ad was shown.
        assertEquals(List.of("qd_dangbei", "qd_qb"), eventIds());
    }

    @Test
    public void mainPlaysItsBeanHidesTheBannerAfterFiveSecondsAndPromptsForTheUpdate() {
        ActivityController<MainActivity> controller = startMain(new ChannelModel.ChannelBean("1", "CCTV-1 综合"));
        MainActivity main = controller.get();
        View banner = main.findViewById(R.id.activity_main_channel_name_rl);
        assertEquals("线路1/3  CCTV-1 综合", text(main, R.id.activity_main_channel_tv));
        assertEquals("CCTV-1 综合", text(main, R.id.activity_main_channel_name_tv));
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Five seconds on the test clock hide the channel banner.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        await(() -> banner.getVisibility() == View.GONE);
        // The update prompt is the AlertDialog that startMain already waited for.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(eventIds().contains("bf_zx"));

        // Pausing and resuming the activity pause and restart the shared player, and the pause is
        // recorded as a page.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, device.getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());
        assertTrue(MobclickAgent.pages.contains("pause MainActivity"));
    }

    @Test
    public void dpadStepsThroughTheLinesWithWrapAroundAndShowsTheViewerCount() {
        MainActivity main = startMain(new ChannelModel.ChannelBean("1", "CCTV-1 综合")).get();
        // Line switching needs the loaded channel model, so the test waits for it first.
        await(() -> ChannelLoader.getModel() != null);
        List<String> shown = new ArrayList<>();
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
            press(main, key);
            shown.add(text(main, R.id.activity_main_channel_tv) + " " + playing());
            await(() -> !SwitchGuard.isBusy());
            shown.add(text(main, R.id.loading_tv));
        }
        assertEquals(List.of("线路3/3  CCTV-1 综合 /live/1/3.m3u8", "正在切换播放线路3/3",
                "线路1/3  CCTV-1 综合 /live/1/1.m3u8", "正在切换播放线路1/3",
                "线路2/3  CCTV-1 综合 /live/1/2.m3u8", "正在切换播放线路2/3"), shown);

        // With the guard set, the left press must change nothing.
        SwitchGuard.setBusy(true);
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        SwitchGuard.setBusy(false);
        assertEquals("ignored while busy", "线路2/3  CCTV-1 综合", text(main, R.id.activity_main_channel_tv));

        // Idling the main looper for RELOAD_INTERVAL triggers a reload, after which the loading
        // text gains a count in parentheses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChannelLoader.RELOAD_INTERVAL));
        await(() -> text(main, R.id.loading_tv).endsWith(")"));
        assertEquals("正在切换播放线路2/3(1024)", text(main, R.id.loading_tv));
    }

    @Test
    public void lineKeysWaitForADeliveredChannelAndItsLineCount() {
        // Without a server, left and right must leave the banner unchanged both when no bean is
        // given and when a bean's line count never arrives.
        server.stop();
        for (ChannelModel.ChannelBean bean : new ChannelModel.ChannelBean[]{null, new ChannelModel.ChannelBean("1", "CCTV-1 综合")}) {
            Intent intent = new Intent(ComponentContext.getContext(), MainActivity.class).putExtra("bean", bean);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            String shown = text(main, R.id.activity_main_channel_tv);
            press(main, KeyEvent.KEYCODE_DPAD_LEFT);
            press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(shown, text(main, R.id.activity_main_channel_tv));
        }
    }

    @Test
    public void aPlayerErrorMovesToTheNextLineAndAResetReplaysWithoutHint() {
        MainActivity main = startMain(new ChannelModel.ChannelBean("1", "CCTV-1 综合")).get();
        device.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        await(() -> "线路2/3  CCTV-1 综合".equals(text(main, R.id.activity_main_channel_tv)));
        assertEquals("/live/1/2.m3u8", playing());
        assertTrue(eventIds().contains("bf_cw"));
        await(() -> !SwitchGuard.isBusy());

        // A server-died error replays the same line and leaves the switching hint hidden.
        device.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        await(() -> device.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("/live/1/2.m3u8", playing());
        assertEquals(View.GONE, main.findViewById(R.id.loading_tv).getVisibility());
    }

    @Test
    public void choosingAChannelSavesHistoryAndTheNextStartPlaysIt() {
        MainActivity main = startMain(new ChannelModel.ChannelBean("1", "CCTV-1 综合")).get();
        // Enter opens the channel dialog, centre closes it, and clicking lv opens it again.
        press(main, KeyEvent.KEYCODE_ENTER);
        ChannelDialog dialog = (ChannelDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("a second press closes it", !dialog.isShowing());
        main.findViewById(R.id.lv).performClick();
        assertTrue(dialog.isShowing());
        ViewGroup channels = (ViewGroup) dialog.findViewById(R.id.channel_dialog_channels);
        // The server lists two channels; clicking the second plays the first of its two lines.
        await(() -> channels.getChildCount() == 2);
        channels.getChildAt(1).performClick();
        await(() -> "/live/2/1.m3u8".equals(playing()) && !SwitchGuard.isBusy());
        assertEquals("线路1/2  CCTV-2 财经", text(main, R.id.activity_main_channel_tv));

        // A new MainActivity given no bean starts on the channel chosen last.
        MainActivity next = startMain(null).get();
        assertEquals("线路1/2  CCTV-2 财经", text(next, R.id.activity_main_channel_tv));
    }

    @Test
    public void settingsChooseALineAndKeepTheFavourite() {
        MainActivity main = startMain(new ChannelModel.ChannelBean("1", "CCTV-1 综合")).get();
        press(main, KeyEvent.KEYCODE_MENU);
        SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
        TextView like = (TextView) dialog.findViewById(R.id.settings_dialog_like);
        // The favourite click and the choice of the third line both go through the settings
        // dialog, and the line plays at once.
        like.performClick();
        ((ViewGroup) dialog.findViewById(R.id.settings_dialog_lines)).getChildAt(2).performClick();
        assertEquals("线路3/3  CCTV-1 综合", text(main, R.id.activity_main_channel_tv));
        assertEquals("/live/1/3.m3u8", playing());
        await(() -> !SwitchGuard.isBusy());

        // Clicking rv reopens the same dialog, which keeps the favourite label and marks the
        // chosen line as selected.
        main.findViewById(R.id.rv).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("已收藏", like.getText().toString());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.settings_dialog_lines)).getChildAt(2).isSelected());
    }

    @Test
    public void backTwiceExitsWithAToastFirstAndANameOpensTheQuitDialog() {
        MainActivity main = startMain(new ChannelModel.ChannelBean("1", "CCTV-1 综合")).get();
        press(main, KeyEvent.KEYCODE_BACK);
        // The first press only shows this toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager previous = System.getSecurityManager();
        List<Integer> exits = new ArrayList<>();
        // The manager records the status passed to System.exit and throws, so the second press
        // reaches the exit without ending the test run. checkPermission is overridden to allow
        // everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            press(main, KeyEvent.KEYCODE_BACK);
        } catch (SecurityException expected) {
            // the exit that the second press asks for
        } finally {
            // Restored in finally, so later tests run without the recording manager.
            System.setSecurityManager(previous);
        }
        assertEquals(List.of(0), exits);

        // With a name set, back opens QuitDialog showing that name instead of exiting.
        LiveApplication.name = "直播大厅";
        press(main, KeyEvent.KEYCODE_BACK);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof QuitDialog && quit.isShowing());
        assertEquals("直播大厅", ((TextView) quit.findViewById(R.id.quit_dialog_name)).getText().toString());
    }

    @Test
    public void busEventsShowTheAdAndReportTheirIds() {
        MainActivity main = startMain(new ChannelModel.ChannelBean("1", "CCTV-1 综合")).get();
        // The AdEvent opens a dialog whose image loads from the server, and both posts show up as
        // event ids.
        BusManager.getInstance().post(new AdEvent(server.getBase() + "/ad.png"));
        BusManager.getInstance().post(new ChannelEvent("pd_tj"));
        await(() -> eventIds().contains("pd_tj"));
        assertTrue(eventIds().contains("ad_2"));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The ad image is the first child of the dialog's content view.
        ImageView image = (ImageView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> image.getDrawable() != null);
        assertNotNull(main);
    }

    /**
     * A null bean stores a null extra, the case in which MainActivity falls back to its saved
     * history.
     */
    private ActivityController<MainActivity> startMain(ChannelModel.ChannelBean bean) {
        Intent intent = new Intent(ComponentContext.getContext(), MainActivity.class).putExtra("bean", bean);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // the player is shared, so an earlier screen's line counts as playing until this one shows its own
        await(() -> playing() != null && !SwitchGuard.isBusy() && !text(controller.get(), R.id.activity_main_channel_tv).isEmpty());
        // the update prompt comes in on its own time; wait for it so that it is not taken for a later dialog
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowDialog.getLatestDialog() != null);
        return controller;
    }

    /** The path of the line playing, or null before one plays. */
    private String playing() {
        // playerManager belongs to the application instance, so it is shared by every MainActivity
        // in a test.
        String url = LiveApplication.instance.playerManager.getUrl();
        // Strips the server base, leaving paths such as /live/1/2.m3u8.
        return url == null ? null : url.substring(server.getBase().length());
    }

    /**
     * Wraps the checked exception so the lambdas given to await can call it.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both down and up are sent, so handlers that react to either one see a complete press.
     */
    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> eventIds() {
        List<String> ids = new ArrayList<>();
        // Copied under the list's own lock, so the loop does not race additions made while the
        // screens run.
        synchronized (MobclickAgent.events) {
            for (MobclickAgent.Event event : MobclickAgent.events) {
                ids.add(event.id);
            }
        }
        return ids;
    }
}
