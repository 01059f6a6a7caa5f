/*
 * Builder for a single update check. with(Context) makes a fresh checker, the chained setters
 * record mode, query parameters, address and parser, and check() runs the request on a
 * ThreadManager worker. The parser's result is posted to the main looper. A null result ends the
 * check silently; otherwise show either opens the download or asks first. url and parser must be
 * set before check(), which reads both without checks.
 */
package com.jalterel.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jalterel.live.stub.http.HttpHelper;
import com.jalterel.live.stub.utils.ThreadManager;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Update check: with(Context) starts one, autoMode, param, url and parser give its mode,
 * parameters, address and parser, and check() asks the address off the main thread. A newer
 * version shows a prompt on the context's window whose button opens the download; in auto mode
 * the download opens at once.
 */
public class UpdateChecker {
    private final Context context;
    /**
     * Insertion order is kept, so the query lists parameters in the order param was called; a
     * repeated key replaces its value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    private boolean autoMode;
    private String url;
    private IUpdateParser parser;

    private UpdateChecker(Context context) {
        this.context = context;
    }

    public static UpdateChecker with(Context context) {
        return new UpdateChecker(context);
    }

    /** Auto mode: open the download without asking. */
    public UpdateChecker autoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    public UpdateChecker param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public UpdateChecker url(String url) {
        this.url = url;
        return this;
    }

    public UpdateChecker parser(IUpdateParser parser) {
        this.parser = parser;
        return this;
    }

    public void check() {
        // Created on the calling thread but bound to the main looper, so show runs on the UI
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final UpdateEntity entity = parser.parse(HttpHelper.getJsonContent(url + query()));
                if (entity != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            show(entity);
                        }
                    });
                }
            }
        });
    }

    private String query() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The first pair gets "?" and later ones "&". Values are URL-encoded as UTF-8 but
                // keys are not, so param("v", 3).param("ch", "a b") yields "?v=3&ch=a+b".
                sb.append(sb.length() == 0 ? "?" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 is always supported, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private void show(final UpdateEntity entity) {
        if (autoMode) {
            download(entity);
            return;
        }
        // Needs a context that can show windows, such as an activity; the cancel button has no
        // listener and just closes the prompt.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + entity.versionName)
                .setMessage(entity.content)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(entity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void download(UpdateEntity entity) {
        // NEW_TASK lets the view intent start from a context that is not an activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.downloadUrl))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
