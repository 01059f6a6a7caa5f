/*
 * Runs ChannelResponse.fetch on a ThreadManager worker and posts the result to the main looper,
 * where the attached view gets onChannelLoaded or onChannelError. attachView has to come before a
 * result arrives, since the posted code calls view without a check.
 */
package com.jalterel.live.ui.main.video;

import android.os.Handler;
import android.os.Looper;

import com.jalterel.data.entity.response.ChannelResponse;
import com.jalterel.live.stub.utils.ThreadManager;

import javax.inject.Inject;

/**
 * Asks the server for a channel's lines off the main thread and answers its view on the main
 * thread.
 */
public class VideoPresenter {
    /**
     * Bound to the main looper, so the view callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private VideoViewContract.VideoViewCallback view;

    @Inject
    public VideoPresenter() {
    }

    public void attachView(VideoViewContract.VideoViewCallback view) {
        this.view = view;
    }

    public void requestChannel(final String id) {
        ThreadManager.execute(() -> {
            final ChannelResponse response = ChannelResponse.fetch(id);
            main.post(() -> {
                // A null response counts as a failed fetch; the error text includes the requested
                // id.
                if (response != null) {
                    view.onChannelLoaded(response);
                } else {
                    view.onChannelError("频道" + id + "加载失败");
                }
            });
        });
    }
}
