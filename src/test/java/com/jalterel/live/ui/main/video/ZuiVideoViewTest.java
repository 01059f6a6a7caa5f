/*
 * Inflates activity_main, drives the ZuiVideoView in it against Robolectric's MediaPlayer shadows,
 * and logs line reports and player callbacks in heard. The shadow create listener keeps the most
 * recently created player in device, so pausing, resuming and injected errors are checked against
 * that player. SwitchGuard.isBusy shows that a line change holds the guard until playback starts
 * and that a failure releases it. The last test skips the view and checks VideoPresenter's error
 * text for a channel id the server does not know.
 */
package com.jalterel.live.ui.main.video;

import android.app.Activity;
import android.media.MediaPlayer;

import com.jalterel.data.entity.response.ChannelResponse;
import com.jalterel.live.AppTestBase;
import com.jalterel.live.R;
import com.jalterel.live.util.SwitchGuard;
import com.jalterel.player.listener.HqVideoViewListener;
import com.jalterel.player.state.PlayerState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ZuiVideoViewTest extends AppTestBase {
    private final List<String> heard = new ArrayList<>();
    private ZuiVideoView view;
    private ShadowMediaPlayer device;

    @Before
    public void inflate() {
        // Every new player overwrites device, so later checks act on the newest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device = shadow);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        view = (ZuiVideoView) activity.findViewById(R.id.vv);
        // The channel listener gets the number of lines and the 1-based index of the line being
        // played.
        view.setOnChannelListener((count, index) -> heard.add("lines " + count + " " + index));
        view.setHqVideoViewListener(new HqVideoViewListener() {
            public void onVideoPreparing() { heard.add("preparing"); }
            public void onVideoPrepared() { heard.add("prepared"); }
            public void onVideoPlaying() { heard.add("playing"); }
            public void onVideoPaused() { heard.add("paused"); }
            public void onVideoSeeking() { heard.add("seeking"); }
            public void onVideoCompleted() { heard.add("completed"); }
            public void onVideoStopped() { heard.add("stopped"); }
            public void onVideoReset() { heard.add("reset"); }
            public void onVideoError(Throwable e) { heard.add("error " + e.getMessage()); }
        });
    }

    @Test
    public void loadChannelReportsItsLinesAndPlaysLineOne() {
        view.loadChannel("1");
        await(() -> heard.contains("playing"));
        assertEquals(List.of("lines 3 1", "preparing", "prepared", "playing"), heard);
        assertEquals(line("/live/1/1.m3u8"), view.getVideoUrl());
        assertEquals(PlayerState.PLAYER_STATE_PLAYING, view.getPlayerState());
        assertFalse(SwitchGuard.isBusy());
    }

    @Test
    public void eachLineCallPlaysTheLineItNames() {
        view.loadChannel("1");
        await(() -> heard.contains("playing"));
        // The URL changes at once and the guard is set before the player has prepared.
        view.playLine(2);
        assertTrue("busy until the line plays", SwitchGuard.isBusy());
        assertEquals(line("/live/1/2.m3u8"), view.getVideoUrl());
        // switchLine and selectLine both still change the URL while the guard is busy, and the
        // guard clears only after the last choice plays.
        view.switchLine(3);
        assertEquals(line("/live/1/3.m3u8"), view.getVideoUrl());
        view.selectLine(1);
        assertEquals(line("/live/1/1.m3u8"), view.getVideoUrl());
        await(() -> !SwitchGuard.isBusy());
        assertEquals(PlayerState.PLAYER_STATE_PLAYING, view.getPlayerState());
    }

    @Test
    public void aChannelWithoutLinesPlaysAndReportsNothing() throws Exception {
        view.loadChannel("12");
        // There is no callback to wait for on a channel without lines, so a fixed sleep gives the
        // load time to finish before the checks.
        Thread.sleep(500);
        await(() -> true);
        // With no lines, playLine(1) neither plays nor reports anything, and the player stays
        // idle.
        view.playLine(1);
        assertEquals(List.of(), heard);
        assertEquals(PlayerState.PLAYER_STATE_IDLE, view.getPlayerState());
    }

    @Test
    public void pauseResumeAndReplayActOnThePlayer() {
        view.loadChannel("2");
        await(() -> heard.contains("playing"));
        heard.clear();
        view.pauseVideo();
        assertEquals(ShadowMediaPlayer.State.PAUSED, device.getState());
        assertEquals(PlayerState.PLAYER_STATE_PAUSED, view.getPlayerState());
        view.resumeVideo();
        assertEquals(ShadowMediaPlayer.State.STARTED, device.getState());
        // The five entries are paused and playing from the pause and resume, then a full
        // preparing, prepared and playing cycle for the replayed URL.
        view.replay(line("/live/2/2.m3u8"));
        await(() -> heard.size() == 5);
        assertEquals(List.of("paused", "playing", "preparing", "prepared", "playing"), heard);
        assertEquals(line("/live/2/2.m3u8"), view.getVideoUrl());
    }

    @Test
    public void failingLinesReachOnVideoErrorAndAServerDeathResets() throws Exception {
        JSONObject data = data();
        // The first line of channel 1 is replaced with a path for which the shadow throws
        // IOException("down"), and the second line is kept valid.
        data.getJSONArray("groups").getJSONObject(0).getJSONArray("channels").getJSONObject(0)
                .put("lines", new JSONArray().put("/live/bad.m3u8").put("/live/1/2.m3u8"));
        useData(data);
        ShadowMediaPlayer.addException(DataSource.toDataSource(line("/live/bad.m3u8")), new IOException("down"));
        view.loadChannel("1");
        await(() -> heard.size() == 2);
        // Only two entries appear: the line report and the exception message, with no preparing,
        // and the guard is released after the failure.
        assertEquals(List.of("lines 2 1", "error down"), heard);
        assertFalse(SwitchGuard.isBusy());

        heard.clear();
        // A switch after clearing adds preparing, prepared and playing without a line report, so
        // the errors land at indexes 3 and 4.
        view.switchLine(2);
        await(() -> heard.contains("playing"));
        device.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        device.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        await(() -> heard.size() == 5);
        // MEDIA_ERROR_UNKNOWN is 1, so the first error reads "player error 1/-1004 on" followed by
        // the playing URL, and the server-died error that follows ends in reset.
        assertEquals("error player error 1/-1004 on " + line("/live/1/2.m3u8"), heard.get(3));
        assertEquals("reset", heard.get(4));
    }

    @Test
    public void anUnknownChannelEndsInOnChannelError() {
        List<String> answers = new ArrayList<>();
        // The presenter is tested alone, with a callback whose host context is null, and channel
        // 99 ends in one onChannelError text that names the id.
        VideoPresenter presenter = new VideoPresenter();
        presenter.attachView(new VideoViewContract.VideoViewCallback() {
            public void onChannelLoaded(ChannelResponse channel) { answers.add("loaded"); }
            public void onChannelError(String text) { answers.add(text); }
            public void showHint(String hint) { }
            public android.content.Context getHostContext() { return null; }
            public void onFinish() { }
        });
        presenter.requestChannel("99");
        await(() -> !answers.isEmpty());
        assertEquals(List.of("频道99加载失败"), answers);
    }
}
