/*
 * Callbacks a view implements for VideoPresenter, which calls onChannelLoaded or onChannelError on
 * the main thread after each fetch.
 */
package com.jalterel.live.ui.main.video;

import android.content.Context;

import com.jalterel.data.entity.response.ChannelResponse;

/**
 * What the video presenter tells its view.
 */
public interface VideoViewContract {
    interface VideoViewCallback {
        void onChannelLoaded(ChannelResponse channel);

        void onChannelError(String text);

        void showHint(String hint);

        Context getHostContext();

        void onFinish();
    }
}
