package com.jalterel.live.application;

import android.content.pm.ApplicationInfo;

import com.jalterel.live.player.ZuiVideoPlayer;
import com.jalterel.live.stub.base.BaseApplication;
import com.jalterel.live.stub.base.ComponentContext;

/**
 * The application: sets the stub helpers' context and holds the player.
 */
public class LiveApplication extends BaseApplication {
    public static LiveApplication instance;
    /** When set, the back key opens a QuitDialog showing this name. */
    public static String name;
    /** Whether the last click on the main screen came in touch mode. */
    public static boolean enabled;

    public ZuiVideoPlayer playerManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ComponentContext.setContext(this);
        ComponentContext.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        playerManager = new ZuiVideoPlayer();
    }
}
