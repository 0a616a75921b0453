package com.quatelin.chat.model;

import java.io.Serializable;

/**
 * The version check's result: the new version (code, name, download and description URLs) and,
 * once set, the installed version's code and name.
 */
public final class ApkUpdateInfo implements Serializable {

    private int newVersionCode;
    private String newVersionName;
    private String downloadUrl;
    private String descUrl;
    private int versionCode;
    private String versionName;

    /**
     * Until setVersionCode/setVersionName are called, the installed values equal the new ones.
     */
    public ApkUpdateInfo(int versionCode, String versionName, String downloadUrl, String descUrl) {
        this.newVersionCode = versionCode;
        this.newVersionName = versionName;
        this.downloadUrl = downloadUrl;
        this.descUrl = descUrl;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final String getNewVersionName() {
        return newVersionName;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final boolean hasNewVersion() {
        return newVersionCode > versionCode;
    }

    public final boolean needUpdate() {
        return hasNewVersion();
    }

}
