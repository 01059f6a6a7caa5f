/*
 * Hosts a video surface and plays the lines of a channel. init builds the video component, injects
 * the presenter and player, attaches this view to the presenter, then adds a full-size SurfaceView
 * whose holder callbacks go to the player. loadChannel clears the current channel and asks the
 * presenter for a new one. onChannelLoaded stores it, reports its line count, and starts the first
 * line through the static ZuiVideoPlayer.play. Player state changes come back through
 * onStateChanged and are passed to an optional HqVideoViewListener. Line indexes are 1-based
 * throughout.
 */
package com.jalterel.live.ui.main.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.jalterel.core.view.BaseView;
import com.jalterel.data.entity.response.ChannelResponse;
import com.jalterel.live.application.LiveApplication;
import com.jalterel.live.di.video.VideoComponent;
import com.jalterel.live.di.video.VideoViewModule;
import com.jalterel.live.player.ZuiVideoPlayer;
import com.jalterel.player.listener.HqVideoViewListener;
import com.jalterel.player.state.PlayerState;
import com.jalterel.support.adapter.binder.ItemBinder;
import com.jalterel.support.adapter.item.ItemData;
import com.jalterel.support.adapter.item.ItemHolder;

import javax.inject.Inject;

/**
 * 播放视频界面
 */

public class ZuiVideoView extends BaseView implements ZuiVideoPlayer.ChannelCallback, VideoViewContract.VideoViewCallback {

    public static final String TAG = "ZuiVideoView";
    /**
     * Receives the number of lines of a loaded channel and the 1-based index of the line that
     * starts playing.
     */
    public static interface OnChannelListener {
        public void onLineCountChanged(int count, int index);
    }

    /**
     * Filled by injection in init, like player below; both stay null until init has run.
     */
    @Inject VideoPresenter presenter;

    @Inject ZuiVideoPlayer player;

    /**
     * Optional; while it is null, onStateChanged drops every state change.
     */
    HqVideoViewListener videoListener;

    public void setHqVideoViewListener(HqVideoViewListener listener) {
        this.videoListener = listener;
    }

    /**
     * Set by onChannelLoaded and cleared by loadChannel, so the line methods return without
     * playing while a request is pending.
     */
    ChannelResponse channel;

    /**
     * Called from onChannelLoaded whenever the channel has at least one line, so it must be set
     * before the first channel arrives.
     */
    OnChannelListener listener;

    public void setOnChannelListener(OnChannelListener listener) {
        this.listener = listener;
    }

    public ZuiVideoView(Context context) {
        super(context);
    }

    public ZuiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZuiVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onBack() {

    }

    @Override public void showMessage(int messageId) {

    }

    @Override public void showMessage(String message) {

    }

    @Override protected void onNetworkError() {

    }

    @Override protected void onLoading() {

    }

    @Override protected void onEmpty() {

    }

    @Override protected void onRetry() {

    }

    @Override protected void onComplete() {

    }

    @Override protected void onPause() {

    }

    @Override protected void onResume() {

    }

    @Override protected void onStop() {

    }

    @Override protected void onDestroyView() {

    }

    @Override protected void onReady() {

    }

    @Override public ItemBinder getBinder(ItemData data) {
        return null;
    }

    @Override public ItemBinder getBinder(ItemHolder data) {
        return null;
    }

    @Override protected void onLoadMore() {

    }

    @Override protected void onDataChanged() {

    }

    @Override protected void onRefresh() {

    }

    @Override protected void onProgress(int progress) {

    }

    /**
     * The order matters: injection must come first, because attachView uses presenter and
     * addCallback uses player.
     */
    @Override public void init() {
        super.init();
        VideoComponent.builder()
                .playerManager(LiveApplication.instance.playerManager)
                .videoViewModule(new VideoViewModule(this))
                .build().inject(this);

        presenter.attachView(this);
        // The player is registered as the surface holder's callback, so it is told when the
        // surface changes.
        SurfaceView surface = new SurfaceView(getContext());
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(player);
    }

    /**
     * The old channel is dropped before the request so a late playLine call cannot play a line of
     * the previous channel.
     */
    public void loadChannel(String id) {
        channel = null;
        presenter.requestChannel(id);
    }

    @Override
    public void onStateChanged(int state) {
        // No listener means nothing to notify, so the state is ignored.
        if (videoListener == null) return;
        switch (state) {
            case PlayerState.PLAYER_STATE_PREPARING: videoListener.onVideoPreparing(); break;
            case PlayerState.PLAYER_STATE_PREPARED: videoListener.onVideoPrepared(); break;
            case PlayerState.PLAYER_STATE_PLAYING: videoListener.onVideoPlaying(); break;
            case PlayerState.PLAYER_STATE_PAUSED: videoListener.onVideoPaused(); break;
            case PlayerState.PLAYER_STATE_SEEKING: videoListener.onVideoSeeking(); break;
            case PlayerState.PLAYER_STATE_COMPLETED: videoListener.onVideoCompleted(); break;
            case PlayerState.PLAYER_STATE_STOPPED: videoListener.onVideoStopped(); break;
            case PlayerState.PLAYER_STATE_RESET: videoListener.onVideoReset(); break;
            // Only the error state carries extra data, which is taken from the player at the
            // moment of the callback.
            case PlayerState.PLAYER_STATE_ERROR: videoListener.onVideoError(player.getError()); break;
            default: break;
        }
    }

    public void pauseVideo() {
        player.pause();
    }

    public void resumeVideo() {
        player.resume();
    }

    public int getPlayerState() {
        return player.getState();
    }

    public String getVideoUrl() {
        return player.getUrl();
    }

    /**
     * Plays the given url directly; no loaded channel is needed.
     */
    public void replay(String url) {
        ZuiVideoPlayer.play(url, this);
    }

    /**
     * index is 1-based and must lie between 1 and the line count; for example, index 2 plays
     * getLines().get(1).
     */
    public void playLine(int index) {
        if (channel == null) return;
        // A channel with a null or empty line list shows a message instead of playing.
        if (channel.getLines() != null && channel.getLines().size() > 0)
            ZuiVideoPlayer.play(channel.getLines().get(index - 1).getUrl(), this);
        else {
            showMessage("\u5f53\u524d\u9891\u9053\u65e0\u53ef\u7528\u64ad\u653e\u7ebf\u8def...");
        }
    }

    /**
     * Same checks and 1-based lookup as playLine.
     */
    public void switchLine(int index) {
        if (channel == null) return;
        if (channel.getLines() != null && channel.getLines().size() > 0)
            ZuiVideoPlayer.play(channel.getLines().get(index - 1).getUrl(), this);
        else {
            showMessage("\u5f53\u524d\u9891\u9053\u65e0\u53ef\u7528\u64ad\u653e\u7ebf\u8def...");
        }
    }

    /**
     * Same checks and 1-based lookup as playLine.
     */
    public void selectLine(int index) {
        if (channel == null) return;
        if (channel.getLines() != null && channel.getLines().size() > 0)
            ZuiVideoPlayer.play(channel.getLines().get(index - 1).getUrl(), this);
        else {
            showMessage("\u5f53\u524d\u9891\u9053\u65e0\u53ef\u7528\u64ad\u653e\u7ebf\u8def...");
        }
    }

    @Override
    public void showHint(String hint) {

    }

    @Override public void onError(Throwable e) {
        super.onError(e);
    }


    /**
     * 1-based index of the playing line; reset to 1 for each channel that has lines.
     */
    int lineIndex = 1;

    @Override public void onChannelLoaded(ChannelResponse channel) {
        this.channel = channel;
        if (this.channel.getLines() != null && this.channel.getLines().size() > 0) {
            lineIndex = 1;
            listener.onLineCountChanged(this.channel.getLines().size(), lineIndex);
            ZuiVideoPlayer.play(this.channel.getLines().get(lineIndex - 1).getUrl(), this);
        } else {
            showMessage("\u5f53\u524d\u9891\u9053\u65e0\u53ef\u7528\u64ad\u653e\u7ebf\u8def...");
        }
    }

    /**
     * The presenter's error text is shown through onMessage.
     */
    @Override public void onChannelError(String text) {
        onMessage(text);
    }

    @Nullable @Override public Context getHostContext() {
        return null;
    }

    @Override public void onFinish() {

    }
}
