/*
 * Each call looks up the private "config" preferences through ComponentContext, so that context
 * must be set first.
 */
package com.jalterel.live.stub.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalterel.live.stub.base.ComponentContext;

/**
 * The app's key-value store, in the "config" preferences.
 */
public class SharedPreferenceHelper {
    private static SharedPreferences getSp() {
        return ComponentContext.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as "", so it cannot be told apart from a stored empty string.
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        // commit writes synchronously, and its success result is dropped.
        getSp().edit().putString(key, value).commit();
    }
}
