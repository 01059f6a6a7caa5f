package com.jalterel.live.util;

/**
 * The secret shared with the server, from the system property live.secret (empty when unset).
 */
public class AppSecret {
    public static final String KEY = "live.secret";

    public static String get() {
        return System.getProperty(KEY, "");
    }
}
