package com.lannonex.novel.bean;

/**
 * Reply of the share-links config (getShareUrl).
 */
public class CloudConfigBean {

    private CloudConfig data;

    public CloudConfig getData() {
        return data;
    }

    public void setData(CloudConfig data) {
        this.data = data;
    }
}
