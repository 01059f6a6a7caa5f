package com.jalterel.support.security;

import com.jalterel.live.stub.utils.MD5Util;

/**
 * The request digest; hands on to MD5Util.
 */
public class DigestUtil {
    public static String digest(String text) {
        return MD5Util.getMD5String(text);
    }
}
