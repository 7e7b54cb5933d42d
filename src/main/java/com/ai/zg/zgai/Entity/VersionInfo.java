package com.ai.zg.zgai.Entity;

/**
 * The data of /api/infos/checkVersion, mapped by Gson. updateInstall 2 means this version is up to
 * date; any other value offers the update described by version, content and downloadUrl.
 */
public class VersionInfo {
    /**
     * Each string stays null when its field is absent from the response.
     */
    private String version;
    private String content;
    private String downloadUrl;
    /**
     * Gson leaves this at 0 when the field is absent, and 0 counts as an update offered.
     */
    private int updateInstall;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getUpdateInstall() {
        return updateInstall;
    }
}
