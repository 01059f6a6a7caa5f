package com.jalterel.data.remote.url;

/**
 * Every server address starts from one setting, the system property live.server.
 */
public class UrlConstant {
    public static final String SERVER_KEY = "live.server";
    /** The stand-in server's own address on this machine. */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8866";

    public static String getUrl(String path) {
        return System.getProperty(SERVER_KEY, DEFAULT_SERVER) + path;
    }
}
