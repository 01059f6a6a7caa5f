/*
 * Writes to Android's Log, using the tag "live" for the one-argument forms. String.valueOf logs a
 * null message as the text "null" instead of passing null to Log.
 */
package com.jalterel.live.stub.utils;

import android.util.Log;

/**
 * The app's one logger.
 */
public class LogUtil {
    private static final String TAG = "live";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
