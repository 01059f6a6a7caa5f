/*
 * Reads version and manifest data through the PackageManager. Each lookup catches its failures and
 * returns 0, "" or null instead of throwing.
 */
package com.jalterel.live.stub.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Closeable;

/**
 * App version, channel and stream helpers.
 */
public class Utils {
    /** The manifest meta-data that names the distribution channel. */
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static void closeIO(Closeable closeable) {
        // A null is ignored, and a failed close is only printed, so this can sit in a finally
        // block without masking another exception.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVesionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns "" both when the package info is missing and when it has no versionName.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. toString also covers non-string
            // values, so an integer meta-data value 123 comes back as "123".
            Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
            if (channel != null) {
                return channel.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Flags 0 asks for no extra sections, which is enough for the version fields. Both version
     * getters handle the null returned on failure.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
