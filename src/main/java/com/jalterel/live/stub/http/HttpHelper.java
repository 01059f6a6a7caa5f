/*
 * Sends a GET to the url and returns the body as text. Every failure folds into "": a bad address,
 * a timeout, a non-2xx status or a read error. Callers only need an isEmpty check.
 */
package com.jalterel.live.stub.http;

import com.jalterel.live.stub.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's one HTTP GET.
 */
public class HttpHelper {
    /** The body of a 2xx answer as UTF-8 text; the empty string on any failure. */
    public static String getJsonContent(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // It waits at most 5 s to connect and 10 s for each read. Running past either throws,
            // and the catch below returns "".
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Integer division keeps only the status class. 204/100 is 2 and passes, 304/100 is 3
            // and returns "", and a response code of -1 gives 0.
            if (conn.getResponseCode() / 100 != 2) {
                return "";
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buff = new byte[4096];
                int len;
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            LogUtil.e("HttpHelper", url + ": " + e);
            return "";
        } finally {
            // finally runs after every return, the early ones included, so each opened connection
            // is disconnected.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
