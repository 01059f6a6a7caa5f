/*
 * Runs two independent requests, each on the ThreadManager pool, and posts each result to the
 * attached view through a main-looper handler. attachView must have been called before a posted
 * result runs, because each post reads view at that moment.
 */
package com.jalterel.live.ui;

import android.os.Handler;
import android.os.Looper;

import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.data.remote.url.UrlConstant;
import com.jalterel.live.stub.http.HttpHelper;
import com.jalterel.live.stub.utils.ThreadManager;
import com.jalterel.live.util.ChannelStore;

import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Asks the server for the splash ad and finds the channel to play, off the main thread; answers
 * the screen on the main thread.
 */
public class SplashPresenter {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SplashContract.SplashView view;

    @Inject
    public SplashPresenter() {
    }

    public void attachView(SplashContract.SplashView view) {
        this.view = view;
    }

    public void requestAd() {
        ThreadManager.execute(() -> {
            // ad stays null when the request fails, because the "" body makes the JSONObject
            // constructor throw. A valid answer without an "ad" key gives "" instead, through
            // optString.
            String ad = null;
            try {
                ad = new JSONObject(HttpHelper.getJsonContent(UrlConstant.getUrl("/api/1.0/ad"))).optString("ad");
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String answer = ad;
            main.post(() -> view.showAd(answer));
        });
    }

    public void requestChannel() {
        ThreadManager.execute(() -> {
            // The lookup runs on the pool thread. Its result, whatever it is, goes to setBean on
            // the main thread.
            final ChannelModel.ChannelBean bean = ChannelStore.lastOrFirst();
            main.post(() -> view.setBean(bean));
        });
    }
}
