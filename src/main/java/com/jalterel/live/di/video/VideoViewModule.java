/*
 * Carries the video view's callback into VideoComponent. The component hands this same object to
 * every dependency that asks for a VideoViewCallback.
 */
package com.jalterel.live.di.video;

import com.jalterel.live.ui.main.video.VideoViewContract;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the video view to the video component.
 */
@Module
public class VideoViewModule {
    private final VideoViewContract.VideoViewCallback view;

    public VideoViewModule(VideoViewContract.VideoViewCallback view) {
        this.view = view;
    }

    @Provides
    VideoViewContract.VideoViewCallback provideView() {
        return view;
    }
}
