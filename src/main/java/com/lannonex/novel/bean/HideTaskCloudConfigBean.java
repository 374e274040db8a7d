package com.lannonex.novel.bean;

/**
 * Reply of the cloud config (getCloudConfig).
 */
public class HideTaskCloudConfigBean {

    private HideTaskCloudConfig data;

    public HideTaskCloudConfig getData() {
        return data;
    }

    public void setData(HideTaskCloudConfig data) {
        this.data = data;
    }
}
