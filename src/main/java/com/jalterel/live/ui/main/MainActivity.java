/*
 * Plays a live channel full screen and lets the user change channel, playback line and settings
 * with remote keys or the two side views. A channel comes either from the intent extra set by
 * SplashActivity or from the presenter, and is handed to videoView.loadChannel. The video view
 * then reports line counts, errors and player states back through the listener methods. lineIndex,
 * lineCount, channelBean and hintText are the shared state: key handlers, dialog callbacks and
 * error handling update them, and the player-state callbacks read hintText to label the loading
 * overlay. A Handler given to ChannelLoader adds a viewer count to that label, and two event-bus
 * subscriptions turn ad and channel events into ad display and analytics.
 */
package com.jalterel.live.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.jalterel.base.app.info.LiveUtil;
import com.jalterel.base.event.AdEvent;
import com.jalterel.data.remote.entity.ChannelItem;
import com.jalterel.data.remote.entity.ChannelModel;
import com.jalterel.data.remote.url.UrlConstant;
import com.jalterel.live.R;
import com.jalterel.live.application.LiveApplication;
import com.jalterel.live.application.rx.SchedulerProvider;
import com.jalterel.live.control.view.ZuiMarqueeTextView;
import com.jalterel.live.control.view.ZuiTextView;
import com.jalterel.live.control.view.ZuiView;
import com.jalterel.live.util.AppSecret;
import com.jalterel.live.util.ChannelLoader;
import com.jalterel.live.util.ChannelUtil;
import com.jalterel.live.stub.analytic.AnalyticAgent;
import com.jalterel.live.util.SwitchGuard;
import com.jalterel.live.util.ad.AdManager;
import com.jalterel.live.util.update.UpdateParser;
import com.jalterel.live.ui.dialog.QuitDialog;
import com.jalterel.live.ui.base.BaseActivity;
import com.jalterel.live.ui.main.dialog.channel.ChannelDialog;
import com.jalterel.live.ui.main.dialog.settings.SettingsDialog;
import com.jalterel.live.ui.main.video.ZuiVideoView;
import com.jalterel.player.listener.HqVideoViewListener;
import com.jalterel.player.state.PlayerState;
import com.jalterel.support.rx.ValueObserver;
import com.jalterel.support.bus.BusManager;
import com.jalterel.support.bus.ChannelEvent;
import com.jalterel.support.bus.EventBus;
import com.jalterel.support.log.Logger;
import com.jalterel.support.security.DigestUtil;
import com.jalterel.xupdate.UpdateChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Main Activity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,

        HqVideoViewListener, MainContract.MainView, ChannelDialog.OnChannelSelectListener,
        SettingsDialog.OnSettingsListener, ZuiVideoView.OnChannelListener {
    private static final String TAG = "MainActView";
    @Inject
    MainPresenter presenter;

    ZuiVideoView videoView;
    ZuiView leftView, rightView;
    ZuiTextView loadingText;
    LottieAnimationView loadingView;
    ZuiMarqueeTextView channelNameView, channelTextView;
    View channelNameLayout;
    ChannelDialog channelListDialog;
    SettingsDialog settingsDialog;

    /**
     * Current channel. It is null until the intent extra or the presenter supplies one, and the
     * line, menu and error handlers read its name.
     */
    ChannelModel.ChannelBean channelBean;

    /**
     * lineIndex is 1-based and wraps within 1..lineCount. lineCount stays 0 until
     * onLineCountChanged reports it.
     */
    int lineIndex = 1, lineCount;

    private EventBus<AdEvent> adObserver;
    private EventBus<ChannelEvent> statusObserver;

    String viewerCount;
    /**
     * Index 0 means no loading hint, index 1 is shown after a channel change, and index 2 is a
     * prefix to which the code appends i/n for a line switch.
     */
    String[] lineHints = {"", "正在切换频道", "正在切换播放线路"};
    /**
     * Text that the player-state callbacks put on loadingText. An empty value keeps that label
     * hidden.
     */
    String hintText = lineHints[0];

    /**
     * For what 100, msg.obj is taken as a viewer count and shown after the current hint: hint H
     * and obj 1234 give H(1234). With no hint the message is dropped, so a count never appears on
     * its own.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (!TextUtils.isEmpty(hintText)) {
                        viewerCount = msg.obj.toString();
                        loadingText.setText(hintText + "(" + viewerCount + ")");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData can call onBeanLoaded right away,
        // and that uses videoView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getActivityComponent().inject(this);
        presenter.attachView(this);
        initViews();
        initData();
        checkUpdate();
    }

    /**
     * The same millisecond value is sent as time and also fed, followed by AppSecret.get(), into
     * the validate digest.
     */
    private void checkUpdate() {
        long time = System.currentTimeMillis();
        UpdateChecker.with(this)
                .autoMode(false)
                .param("channel", ChannelUtil.getChannel())
                .param("time", time)
                .param("validate", DigestUtil.digest(time + AppSecret.get()))
                .param("version", LiveUtil.getInstance().getVersionName())
                .url(UrlConstant.getUrl("/api/1.0/version"))
                .parser(new UpdateParser())
                .check();
    }

    private void initViews() {
        channelNameView = (ZuiMarqueeTextView) findViewById(R.id.activity_main_channel_name_tv);
        channelNameLayout = findViewById(R.id.activity_main_channel_name_rl);
        loadingView = (LottieAnimationView) findViewById(R.id.loading);
        loadingText = (ZuiTextView) findViewById(R.id.loading_tv);
        channelTextView = (ZuiMarqueeTextView) findViewById(R.id.activity_main_channel_tv);
        rightView = (ZuiView) findViewById(R.id.rv);
        leftView = (ZuiView) findViewById(R.id.lv);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        videoView = (ZuiVideoView) findViewById(R.id.vv);
        videoView.setHqVideoViewListener(this);
        videoView.setOnChannelListener(this);
    }

    private void initData() {
        // Both bus subscriptions observe on the main thread. Ad events go to AdManager after an
        // analytics event, while channel events only log their event id.
        adObserver = BusManager.getInstance().register(AdEvent.class);
        adObserver.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adObserver.new Subscriber<AdEvent>() {
                    @Override
                    public void onNext(AdEvent value) {
                        showAd(value);
                    }

                    public void showAd(AdEvent ad) {
                        AnalyticAgent.onEvent(MainActivity.this, "ad_2");
                        AdManager.getInstance().show(MainActivity.this, ad.getAd());
                    }
                });
        statusObserver = BusManager.getInstance().register(ChannelEvent.class);
        statusObserver.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statusObserver.new Subscriber<ChannelEvent>() {
                    @Override
                    public void onNext(ChannelEvent value) {
                        handleChannelEvent(value);
                    }

                    public void handleChannelEvent(ChannelEvent event) {
                        AnalyticAgent.onEvent(MainActivity.this, event.getEventId());
                    }
                });
        // ChannelLoader is given messageHandler, whose case 100 is the only place viewerCount is
        // set.
        new ChannelLoader(this, messageHandler).start();
        // The extra is the bean SplashActivity put under "bean". When it is null, the presenter is
        // asked for a channel instead.
        channelBean = (ChannelModel.ChannelBean) getIntent().getSerializableExtra("bean");
        if (channelBean != null) {
            onBeanLoaded(channelBean);
        } else {
            presenter.requestChannel();
        }
    }

    @Override
    public void onBeanLoaded(ChannelModel.ChannelBean channel) {
        // A null channel is ignored, leaving any earlier channelBean and playback untouched.
        if (channel != null) {
            channelBean = channel;
            videoView.loadChannel(channelBean.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An empty LiveApplication.name selects the double-press exit. Otherwise a QuitDialog
            // showing that name opens, and the key still falls through to super.onKeyDown.
            if (TextUtils.isEmpty(LiveApplication.name)) {
                long currentTime = System.currentTimeMillis();
                // The first press always passes, since lastBackPressTime starts at 0. Example: a
                // press at t=10000 shows the toast and returns true; a second press at 11200 is
                // 1200 ms later and exits; one at 12000 would show the toast again.
                if (currentTime - lastBackPressTime > 1500) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                    return true;
                } else {
                    System.exit(0);
                }
            } else {
                QuitDialog quitDialog = new QuitDialog(this);
                quitDialog.setName(LiveApplication.name);
                quitDialog.show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (settingsDialog == null) {
                settingsDialog = new SettingsDialog(MainActivity.this);
                settingsDialog.setListener(this);
            }
            // The settings dialog is created once and reused. It is refreshed and toggled only
            // once a channel is known, because setData needs channelBean.
            if (channelBean != null) {
                settingsDialog.setData(lineCount, lineIndex, channelBean);
                if (settingsDialog.isShowing()) {
                    settingsDialog.dismiss();
                } else {
                    settingsDialog.show();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (channelListDialog == null)
                channelListDialog = new ChannelDialog(MainActivity.this, this);
            // Enter and D-pad center toggle the channel list, which is created lazily on first use
            // with this activity as its selection listener.
            if (channelListDialog.isShowing()) {
                channelListDialog.dismiss();
            } else {
                channelListDialog.show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Key presses are ignored while SwitchGuard reports busy, and until onLineCountChanged
            // has reported the lines of a delivered channel.
            if (!SwitchGuard.isBusy() && lineCount > 0) {
                // Steps back with wrap-around: with 3 lines, index 1 becomes 3. The video view is
                // told through playLine.
                if (lineIndex == 1) {
                    lineIndex = lineCount;
                } else {
                    lineIndex--;
                }
                channelTextView.setText("线路" + lineIndex + "/" + lineCount + "  " + channelBean.getName());
                videoView.playLine(lineIndex);
                hintText = lineHints[2] + lineIndex + "/" + lineCount;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (!SwitchGuard.isBusy() && lineCount > 0) {
                // Steps forward with wrap-around: with 3 lines, index 3 becomes 1. This path uses
                // switchLine, as onVideoError does.
                if (lineIndex == lineCount) {
                    lineIndex = 1;
                } else {
                    lineIndex++;
                }
                channelTextView.setText("线路" + lineIndex + "/" + lineCount + "  " + channelBean.getName());
                videoView.switchLine(lineIndex);
                hintText = lineHints[2] + lineIndex + "/" + lineCount;
            }
        }
        // Every key, handled or not, still reaches super.onKeyDown, except the first back press of
        // the double-press exit.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses playback while the activity is not in the foreground. onResume restarts it only
        // if the player is still paused.
        super.onPause();
        MobclickAgent.onPause(this);
        if (videoView != null) {
            videoView.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Only a player in PLAYER_STATE_PAUSED is resumed; any other state is left to the
            // video view.
            if (videoView.getPlayerState() == PlayerState.PLAYER_STATE_PAUSED) {
                videoView.resumeVideo();
            }
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Records whether touch mode is active before handling the click. leftView acts like the
        // Enter key and rightView like the Menu key.
        LiveApplication.enabled = leftView.isInTouchMode();
        if (v == leftView) {
            if (channelListDialog == null)
                channelListDialog = new ChannelDialog(MainActivity.this, this);
            if (channelListDialog.isShowing()) {
                channelListDialog.dismiss();
            } else {
                channelListDialog.show();
            }
        } else if (v == rightView) {
            if (settingsDialog == null) {
                settingsDialog = new SettingsDialog(MainActivity.this);
                settingsDialog.setListener(this);
            }
            if (channelBean != null) {
                settingsDialog.setData(lineCount, lineIndex, channelBean);
                if (settingsDialog.isShowing()) {
                    settingsDialog.dismiss();
                } else {
                    settingsDialog.show();
                }
            }
        }
    }

    @Override
    public void onBeanChanged(ChannelModel.ChannelBean bean) {
        // A new channel resets the hint to the channel-switch text and the line to 1. lineCount
        // keeps the old channel's value until onLineCountChanged reports the new one.
        hintText = lineHints[1];
        lineIndex = 1;
        channelBean = bean;
        // History entries are stored as id,name, e.g. 42,News.
        presenter.saveHistory(bean.getId() + "," + bean.getName());
        videoView.loadChannel(bean.getId());
    }

    @Override
    public void onDataEmpty(ChannelModel parent) {
    }

    @Override
    public void onItemChanged(ChannelItem item, int position) {
    }

    @Override
    public void onFlagChanged(boolean isLocal) {

    }

    @Override
    public void onLikeClicked() {
        presenter.setFavorite(true, channelBean);
    }

    @Override
    public void onUnlikeClicked() {
        presenter.setFavorite(false, channelBean);
    }

    @Override
    public void onLineSelected(int line) {
        // The line from the settings dialog is used as given, without the SwitchGuard check that
        // the arrow keys make.
        lineIndex = line;
        channelTextView.setText("线路" + lineIndex + "/" + lineCount + "  " + channelBean.getName());
        // lineIndex and the index the video view is given are both 1-based.
        videoView.selectLine(line);
        hintText = lineHints[2] + lineIndex + "/" + lineCount;
    }

    @Override
    public void onLineCountChanged(int lineCount, int currentLine) {
        // This is where lineCount becomes known. channelBean must already be set, because its
        // name is read here.
        lineIndex = currentLine;
        this.lineCount = lineCount;
        channelTextView.setText("线路" + currentLine + "/" + lineCount + "  " + channelBean.getName());
    }

    @Override
    public void onVideoError(Throwable e) {
        Logger.debug(TAG, "onVideoError:" + e.getMessage());
        AnalyticAgent.onEvent(this, "bf_cw");
        if (lineIndex == lineCount) {
            lineIndex = 1;
        } else {
            lineIndex++;
        }
        channelTextView.setText("线路" + lineIndex + "/" + lineCount + "  " + channelBean.getName());
        videoView.switchLine(lineIndex);
        hintText = lineHints[2] + lineIndex + "/" + lineCount;
    }

    @Override
    public void onVideoCompleted() {
        Logger.debug(TAG, "onVideoCompleted :" + videoView.getVideoUrl());
    }

    @Override
    public void onVideoPaused() {
        Logger.debug(TAG, "onVideoPaused :" + videoView.getVideoUrl());
    }

    @Override
    public void onVideoPlaying() {
        // Playback has started, so the loading overlay goes away and the channel name banner is
        // hidden 5 seconds later on the main thread.
        loadingView.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        channelTextView.setVisibility(View.GONE);
        Observable.timer(5, TimeUnit.SECONDS).observeOn(SchedulerProvider.mainThread())
                .subscribe(new ValueObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        channelNameLayout.setVisibility(View.GONE);
                    }
                });
        Logger.debug(TAG, "onVideoPlaying :" + videoView.getVideoUrl());
    }

    @Override
    public void onVideoPrepared() {
        // Shows the loader with the current hint. After a right-key switch on a 3-line channel,
        // for example, the label reads the line prefix followed by 2/3.
        AnalyticAgent.onEvent(this, "bf_zx");
        loadingView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(hintText)) {
            loadingText.setText(hintText);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }
        channelTextView.setVisibility(View.VISIBLE);
        Logger.debug(TAG, "onVideoPrepared :" + videoView.getVideoUrl());
    }

    @Override
    public void onVideoPreparing() {
        loadingView.setVisibility(View.VISIBLE);
        // Uses the same hint logic as onVideoPrepared and onVideoSeeking. Only this callback also
        // re-shows the name banner that onVideoPlaying hides.
        if (!TextUtils.isEmpty(hintText)) {
            loadingText.setText(hintText);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }
        channelTextView.setVisibility(View.VISIBLE);
        channelNameLayout.setVisibility(View.VISIBLE);
        if (channelBean != null) {
            channelNameView.setText(channelBean.getName());
        }
        Logger.debug(TAG, "onVideoPreparing :" + videoView.getVideoUrl());
    }

    @Override
    public void onVideoSeeking() {
        loadingView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(hintText)) {
            loadingText.setText(hintText);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }
        channelTextView.setVisibility(View.VISIBLE);
        Logger.debug(TAG, "onVideoSeeking :" + videoView.getVideoUrl());
    }

    @Override
    public void onVideoStopped() {
        Logger.debug(TAG, "onVideoStopped :" + videoView.getVideoUrl());
    }

    @Override
    public void onVideoReset() {
        // Clears the hint before replaying the same URL, so a reset shows the loading spinner
        // without any switching text.
        hintText = lineHints[0];
        videoView.replay(videoView.getVideoUrl());
    }
}
