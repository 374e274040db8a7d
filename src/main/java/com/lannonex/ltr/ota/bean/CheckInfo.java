package com.lannonex.ltr.ota.bean;

/**
 * Reply of the version check: the newest version, its notes and apk, and whether it is forced.
 */
public class CheckInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int versionCode;
        private String versionName;
        private String title;
        private String content;
        private String downloadUrl;
        private boolean force;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public boolean isForce() {
            return force;
        }
    }
}
