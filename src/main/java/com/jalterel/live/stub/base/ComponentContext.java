package com.jalterel.live.stub.base;

import android.content.Context;

/**
 * The application context and debug flag that the stub helpers read; LiveApplication sets both
 * when it starts.
 */
public class ComponentContext {
    public static boolean isDebug = false;

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
