package com.jalterel.live.ui.main;

import android.os.Handler;
import android.os.Looper;

import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.live.stub.utils.ThreadManager;
import com.jalterel.live.util.ChannelStore;

import javax.inject.Inject;

/**
 * Finds the channel to play and writes the history and the favourites.
 */
public class MainPresenter {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MainContract.MainView view;

    @Inject
    public MainPresenter() {
    }

    public void attachView(MainContract.MainView view) {
        this.view = view;
    }

    /** The last channel watched, else the server's first, through onBeanLoaded. */
    public void requestChannel() {
        ThreadManager.execute(() -> {
            final ChannelModel.ChannelBean bean = ChannelStore.lastOrFirst();
            main.post(() -> view.onBeanLoaded(bean));
        });
    }

    public void saveHistory(String idAndName) {
        ChannelStore.saveHistory(idAndName);
    }

    public void setFavorite(boolean favorite, ChannelModel.ChannelBean bean) {
        ChannelStore.setFavorite(favorite, bean);
    }
}
