/*
 * Hashes the UTF-8 bytes of text and returns the digest as lowercase hex. Failures are rethrown
 * unchecked rather than returned as a value.
 */
package com.jalterel.live.stub.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hex digests of UTF-8 text.
 */
public class MD5Util {
    public static String getMD5String(String text) {
        return digest("MD5", text);
    }

    public static String getSHA1String(String text) {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask gives 0..255, which is padded to two hex digits: byte -1 gives "ff" and
                // 10 gives "0a". MD5 yields 32 characters and SHA-1 yields 40.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown algorithm or null text ends up here and is wrapped in
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
