package com.jalterel.xupdate;

/**
 * A newer version: its name, what it brings and where to download it.
 */
public class UpdateEntity {
    public final String versionName;
    public final String content;
    public final String downloadUrl;

    public UpdateEntity(String versionName, String content, String downloadUrl) {
        this.versionName = versionName;
        this.content = content;
        this.downloadUrl = downloadUrl;
    }
}
