/*
 * Dagger component for ZuiVideoView. Its builder binds the shared player instance and a
 * VideoViewModule carrying the view's callback, and inject fills the view's injected fields.
 */
package com.jalterel.live.di.video;

import com.jalterel.live.player.ZuiVideoPlayer;
import com.jalterel.live.ui.main.video.ZuiVideoView;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects the video view's presenter and player.
 */
@Component(modules = VideoViewModule.class)
public interface VideoComponent {
    void inject(ZuiVideoView view);

    /**
     * Returns Dagger's generated builder. playerManager and videoViewModule must both be set
     * before build, or the build fails.
     */
    static Builder builder() {
        return DaggerVideoComponent.builder();
    }

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder playerManager(ZuiVideoPlayer player);

        Builder videoViewModule(VideoViewModule module);

        VideoComponent build();
    }
}
