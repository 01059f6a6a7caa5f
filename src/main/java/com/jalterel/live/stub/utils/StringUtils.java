/*
 * Parses numbers leniently: input is trimmed, and null, empty or malformed text yields a default
 * after the stack trace is printed. The one-argument forms use -1 as that default. isEmpty also
 * treats the text "null", in any letter case, as empty.
 */
package com.jalterel.live.stub.utils;

import android.text.TextUtils;

public class StringUtils {

    public static int parseInt(String str) {
        return parseInt(str, -1);
    }

    /**
     * " 42 " gives 42; "4x" gives def; whitespace-only text is not empty to TextUtils but trims to
     * "" and fails, giving def; out-of-range input such as "3000000000" also gives def.
     */
    public static int parseInt(String str, int def) {
        int i = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                i = Integer.parseInt(str.trim());
            } catch (Throwable e) {
                e.printStackTrace();
                i = def;
            }
        }
        return i;
    }

    public static long parseLong(String str, long def) {
        long i = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                i = Long.parseLong(str.trim());
            } catch (Throwable e) {
                e.printStackTrace();
                i = def;
            }
        }
        return i;
    }


    public static long parseLong(String str) {
        return parseLong(str, -1);
    }


    public static float parseFloat(String str, float def) {
        float i = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                i = Float.parseFloat(str.trim());
            } catch (Throwable e) {
                e.printStackTrace();
                i = def;
            }
        }
        return i;
    }

    public static float parseFloat(String str) {
        return parseFloat(str,-1);
    }

    /**
     * The default is boxed and returned unchanged, so null is a valid default for empty input.
     */
    public static Double parseDouble(String str, Double def) {
        Double i = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                i = Double.parseDouble(str.trim());
            } catch (Throwable e) {
                e.printStackTrace();
                i = def;
            }
        }
        return i;
    }

    public static Double parseDouble(String str) {
        return parseDouble(str,-1.0);
    }

    public static boolean isEmpty(String str) {

        // "NULL" and "Null" count as empty too, since the comparison is against the lowercased
        // text.
        return TextUtils.isEmpty(str) || TextUtils.equals("null", str.toLowerCase());

    }
}
