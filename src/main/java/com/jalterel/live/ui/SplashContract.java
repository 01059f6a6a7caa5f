package com.jalterel.live.ui;

import com.jalterel.data.remote.entity.ChannelModel;

/**
 * What the splash presenter tells its screen.
 */
public interface SplashContract {
    interface SplashView {
        /** The ad image address; null or empty when there is no ad. */
        void showAd(String ad);

        void setBean(ChannelModel.ChannelBean bean);
    }
}
