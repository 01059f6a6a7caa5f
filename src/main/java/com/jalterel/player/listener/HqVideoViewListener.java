package com.jalterel.player.listener;

/**
 * What the video view tells its host of the player's states.
 */
public interface HqVideoViewListener {
    void onVideoPreparing();

    void onVideoPrepared();

    void onVideoPlaying();

    void onVideoPaused();

    void onVideoSeeking();

    void onVideoCompleted();

    void onVideoStopped();

    void onVideoReset();

    void onVideoError(Throwable e);
}
