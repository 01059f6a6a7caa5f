package com.jalterel.support.log;

import com.jalterel.live.stub.utils.LogUtil;

/**
 * Logging under the support names; hands on to LogUtil.
 */
public class Logger {
    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
