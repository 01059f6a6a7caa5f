package com.jalterel.live.util;

import android.app.Activity;
import android.os.Handler;

import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.live.stub.utils.ThreadManager;

/**
 * Loads the server's channel groups and viewer count off the main thread, keeps the groups for
 * ChannelDialog and sends message 100 with the count to the handler; it loads again every
 * RELOAD_INTERVAL, waiting on the handler, until the activity is finishing.
 */
public class ChannelLoader {
    public static final long RELOAD_INTERVAL = 10_000;

    private static volatile ChannelModel sModel;

    private final Activity activity;
    private final Handler handler;

    public ChannelLoader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** The groups of the last load, or null before one has come in. */
    public static ChannelModel getModel() {
        return sModel;
    }

    public void start() {
        ThreadManager.execute(() -> {
            ChannelModel model = ChannelModel.fetch();
            if (activity.isFinishing()) {
                return;
            }
            handler.postDelayed(this::start, RELOAD_INTERVAL);
            if (model != null) {
                handler.obtainMessage(100, model.getCount()).sendToTarget();
                sModel = model;
            }
        });
    }
}
