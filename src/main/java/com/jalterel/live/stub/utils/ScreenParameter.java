/*
 * Reads the context's current DisplayMetrics on every call rather than caching. The values follow
 * whatever resources that context holds at the time.
 */
package com.jalterel.live.stub.utils;

import android.content.Context;

/**
 * The screen's size in pixels and its density.
 */
public class ScreenParameter {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
