/*
 * Shows the launch screen, asks the presenter for an ad image and a channel, and then opens
 * MainActivity with that channel. When showAd gets an image URL, it loads the image over the
 * background and counts down on splashText from 5 to 0, one step per second. With no URL, it waits
 * until at least 3 seconds have passed since onCreate. Either path ends by starting MainActivity
 * with the stored bean and finishing, and the running timer is kept in one field so onDestroy can
 * dispose it.
 */
package com.jalterel.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.live.R;
import com.jalterel.live.application.rx.SchedulerProvider;
import com.jalterel.live.util.ChannelUtil;
import com.jalterel.live.stub.analytic.AnalyticAgent;
import com.jalterel.live.ui.base.BaseActivity;
import com.jalterel.live.ui.main.MainActivity;
import com.jalterel.support.rx.CompatObserver;
import com.jalterel.support.rx.ValueObserver;
import com.jalterel.support.rx.error.ErrorInfo;
import com.jalterel.support.log.Logger;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Splash Activity.
 */
public class SplashActivity extends BaseActivity implements SplashContract.SplashView {
    /**
     * Subscription of whichever timer showAd started. It is disposed in onDestroy so that a timer
     * cannot start MainActivity after this screen is gone.
     */
    private Disposable disposable;

    @Inject
    SplashPresenter presenter;
    TextView splashText;
    ImageView splashBg;
    /**
     * Channel handed over by setBean. It is read only when a timer completes, so it may still be
     * null if the presenter has not delivered one by then.
     */
    ChannelModel.ChannelBean bean;

    /**
     * Set in onCreate and used by the no-ad branch of showAd to work out how much of the 3 second
     * minimum remains.
     */
    long startTime;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getActivityComponent().inject(this);
        presenter.attachView(this);
        // Shows the log_fiv view only for one specific channel string and hides it for every other
        // channel.
        findViewById(R.id.log_fiv).setVisibility("dangbei".equals(ChannelUtil.getChannel()) ? View.VISIBLE : View.GONE);
        presenter.requestAd();
        presenter.requestChannel();
        startTime = System.currentTimeMillis();
        splashText = (TextView) findViewById(R.id.activity_splash_tv);
        splashBg = (ImageView) findViewById(R.id.activity_splash_bg_iv);
        // Two launch events: one keyed by the channel and one counted across all channels.
        AnalyticAgent.onEvent(this, "qd_" + ChannelUtil.getChannel());
        AnalyticAgent.onEvent(this, "qd_qb");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != disposable) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void showAd(String ad) {
        if (!TextUtils.isEmpty(ad)) {
            AnalyticAgent.onEvent(this, "qd_gg_" + ChannelUtil.getChannel());
            Glide.with(this).load(ad).into(splashBg);
            splashText.setVisibility(View.VISIBLE);
            // count down 5..0 once per second, then open the main screen
            Observable.interval(0, 1, TimeUnit.SECONDS).take(6).observeOn(SchedulerProvider.mainThread())
                    .subscribe(new CompatObserver<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            Logger.info("onNextCompat", "along:" + aLong);
                            // The subtraction runs before the string concatenation, so aLong 0
                            // gives "5" and aLong 5 gives "0". take(6) yields exactly these six
                            // ticks before onComplete.
                            splashText.setText(5 - aLong + "");
                        }

                        @Override
                        public void onErrorCompat(ErrorInfo errorInfo) {
                        }

                        @Override
                        public void onComplete() {
                            startActivity(
                                    new Intent(SplashActivity.this, MainActivity.class)
                                            .putExtra("bean", bean)
                            );
                            finish();
                        }
                    });
        } else {
            // keep the splash visible for at least 3 seconds
            long delay = 3000 - (System.currentTimeMillis() - startTime);
            // Example: a reply 1200 ms after startTime waits 1800 ms. A reply after 4000 ms gives
            // -1000, which is clamped to 0, so MainActivity opens at once.
            Observable.timer(delay > 0 ? delay : 0, TimeUnit.MILLISECONDS)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(new ValueObserver<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onComplete() {
                            startActivity(
                                    new Intent(SplashActivity.this, MainActivity.class)
                                            .putExtra("bean", bean)
                            );
                            finish();
                        }
                    });
        }
    }

    @Override
    public void setBean(ChannelModel.ChannelBean bean) {
        this.bean = bean;
    }


}
