package com.brimevia.lib.bean;

import java.io.Serializable;

/**
 * The version document served at the update URL, e.g.
 * {"versionCode":120,"versionName":"1.2.0","content":"What is new","url":"https://.../app.apk"},
 * either alone or as the "data" of the usual {"code":{...},"data":{...}} envelope. It travels to
 * the update screen as the intent extra "model".
 */
public class VersionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int versionCode;
    private String versionName;
    /** Release notes shown to the user. */
    private String content;
    /** Where the APK of this version is downloaded from. */
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "VersionModel{versionCode=" + versionCode + ", versionName='" + versionName
                + "', url='" + url + "'}";
    }
}
