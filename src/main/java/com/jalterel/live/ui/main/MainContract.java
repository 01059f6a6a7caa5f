package com.jalterel.live.ui.main;

import com.jalterel.data.remote.entity.ChannelModel;

/**
 * What the main presenter tells its screen.
 */
public interface MainContract {
    interface MainView {
        void onBeanLoaded(ChannelModel.ChannelBean channel);
    }
}
