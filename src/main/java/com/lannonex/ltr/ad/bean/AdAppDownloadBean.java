/*
 * Serializable holder for three strings (gdturl, a file path and a download URL) with plain
 * accessors; its fixed serialVersionUID keeps serialized copies readable while the fields stay
 * compatible.
 */
package com.lannonex.ltr.ad.bean;

import java.io.Serializable;

public class AdAppDownloadBean implements Serializable {
    private static final long serialVersionUID = -1180638771106693915L;

    private String gdturl;
    private String filepath;
    private String gdtDownLoadurl;

    public String getGdturl() {
        return gdturl;
    }

    public void setGdturl(String gdturl) {
        this.gdturl = gdturl;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getGdtDownLoadurl() {
        return gdtDownLoadurl;
    }

    public void setGdtDownLoadurl(String gdtDownLoadurl) {
        this.gdtDownLoadurl = gdtDownLoadurl;
    }
}
