/*
 * Each start reuses one MediaPlayer, or creates it after a reset, then points it at the url and
 * prepares it asynchronously. MediaPlayer's listener callbacks then move the state forward. The
 * state field changes at once, while the callback hears about each change later, in order, from a
 * main-thread post.
 */
package com.jalterel.live.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.jalterel.live.application.LiveApplication;
import com.jalterel.live.util.SwitchGuard;
import com.jalterel.player.state.PlayerState;

import java.io.IOException;

/**
 * The app's player: Android's MediaPlayer, shown on the surface it is given, reporting each state
 * to the callback of the last play, posted to the main thread. A line switch keeps SwitchGuard busy until the line plays or
 * fails. A media-server death resets the player (a new MediaPlayer on the next play).
 */
public class ZuiVideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public interface ChannelCallback {
        void onStateChanged(int state);
    }

    /**
     * Posting through the main looper puts callbacks on the UI thread, whatever thread MediaPlayer
     * calls its listeners on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private SurfaceHolder display;
    private ChannelCallback callback;
    private String url;
    private Throwable error;
    /**
     * Holds PlayerState constants. It stays IDLE until the first start and is the only gate for
     * pause and resume.
     */
    private int state = PlayerState.PLAYER_STATE_IDLE;

    /** Plays url on the application's player. */
    public static void play(String url, ChannelCallback callback) {
        LiveApplication.instance.playerManager.start(url, callback);
    }

    public void start(String url, ChannelCallback callback) {
        this.url = url;
        this.callback = callback;
        SwitchGuard.setBusy(true);
        // A new player is created on the first start or after a server death, with its listeners
        // wired. Otherwise reset returns it to idle, so setDataSource is legal again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(url);
            // There is no display before the surface is created. surfaceCreated attaches the
            // display to the player later.
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
            setState(PlayerState.PLAYER_STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource or prepareAsync can throw, for example on a malformed url. fail stores
            // the error, clears busy and reports ERROR.
            fail(e);
        }
    }

    public void pause() {
        // Calls in any state but PLAYING are ignored, so a pause during preparing does nothing.
        if (state == PlayerState.PLAYER_STATE_PLAYING) {
            mediaPlayer.pause();
            setState(PlayerState.PLAYER_STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == PlayerState.PLAYER_STATE_PAUSED) {
            mediaPlayer.start();
            setState(PlayerState.PLAYER_STATE_PLAYING);
        }
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public Throwable getError() {
        return error;
    }

    private void setState(final int state) {
        this.state = state;
        // The callback is captured now. A post already queued therefore reaches the callback that
        // was current when the state changed, even if a later start replaces it.
        final ChannelCallback target = callback;
        if (target != null) {
            main.post(() -> target.onStateChanged(state));
        }
    }

    private void fail(Throwable e) {
        error = e;
        SwitchGuard.setBusy(false);
        setState(PlayerState.PLAYER_STATE_ERROR);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // PREPARED and PLAYING are posted in that order. The busy flag clears between them, before
        // the screen hears PLAYING.
        setState(PlayerState.PLAYER_STATE_PREPARED);
        mp.start();
        SwitchGuard.setBusy(false);
        setState(PlayerState.PLAYER_STATE_PLAYING);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // After a server death the player is unusable. It is released and dropped, and the next
        // start builds a fresh one.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            mp.release();
            mediaPlayer = null;
            SwitchGuard.setBusy(false);
            setState(PlayerState.PLAYER_STATE_RESET);
        } else {
            // For example, what 1 and extra 2 give "player error 1/2 on " followed by the current
            // url.
            fail(new IOException("player error " + what + "/" + extra + " on " + url));
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(PlayerState.PLAYER_STATE_COMPLETED);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so that a player created or reset later still gets the display in
        // start.
        display = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached so it no longer draws to a surface that is gone.
        display = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
