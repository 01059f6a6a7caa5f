/*
 * Tracks connectivity broadcasts and reports changes to a callback, comparing each broadcast with
 * the last recorded connection flag and network type.
 */
package com.jalterel.live.stub.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化的广播接收
 */
public class NetListnerReceiver extends BroadcastReceiver {

    private boolean mIsConnect = false;
    /**
     * -1 means no active network.
     */
    private int mNetType = -1;
    private NetListnerCallback mCallback;
    private ConnectivityManager cm = null;

    public NetListnerReceiver(Context context, NetListnerCallback callback) {
        mCallback = callback;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeds the recorded state so the first broadcast reports only a real change.
        initNetStateAndType();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 连接方式和是否连接发生变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            boolean isConnect = false;
            int netType = -1;
            // With no active network the type stays -1 and the state is disconnected; a connecting
            // network counts as connected.
            if (info != null) {
                netType = info.getType();
                if (info.isConnectedOrConnecting()) {
                    isConnect = true;
                }
            }

            // Fires only when the connected flag flips; switching from Wi-Fi to mobile while
            // connected calls only changeNetStateAndType.
            if (mIsConnect != isConnect && mCallback != null) {
                mCallback.changeNetState(isConnect);
            }

            if ((mIsConnect != isConnect || mNetType != netType)
                    && mCallback != null) {
                mCallback.changeNetStateAndType(isConnect, netType);
            }
            // 记录前面转态值
            mIsConnect = isConnect;
            mNetType = netType;

        }
    }

    /**
     * 初始化网络类型和是否连接标识位
     */
    private void initNetStateAndType() {
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            mNetType = info.getType();
            if (info.isConnectedOrConnecting()) {
                mIsConnect = true;
            }
        }
    }

    /**
     * When both methods fire for one broadcast, changeNetState comes first.
     */
    public interface NetListnerCallback {

        /**
         * 网络状态发生变化回调
         *
         * @param type
         * @param isConnect
         */
        public void changeNetStateAndType(boolean isConnect, int type);

        public void changeNetState(boolean isConnect);
    }
}
