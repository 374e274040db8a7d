/*
 * Groups cloud switches read together: the task-center hide status, ad settings, channel settings
 * including the second-channel H5 flag, a push service string, the bookstore VIP popup and a
 * push_audio string.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;

public class HideTaskCloudConfig implements Serializable {
    public static final long serialVersionUID = 4121201802052108L;


    /**
     * A String rather than a boolean, so its meaning depends on the text value the caller
     * compares.
     */
    private String hideTaskStatus;   //是否屏蔽掉我要赚钱任务中心
    private AdConfigBean adConfig;
    private ChannelConfigBean channelConfig;
    private String pushService;
    private BookMallVipBean bookMallVipAlert;
    private String push_audio;


    /**
     * The underscore in push_audio matches the key that field-based JSON mapping uses directly.
     */
    public String getPush_audio() {
        return push_audio;
    }

    public void setPush_audio(String push_audio) {
        this.push_audio = push_audio;
    }

    public String getHideTaskStatus() {
        return hideTaskStatus;
    }

    public void setHideTaskStatus(String hideTaskStatus) {
        this.hideTaskStatus = hideTaskStatus;
    }

    public AdConfigBean getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfigBean adConfig) {
        this.adConfig = adConfig;
    }

    public ChannelConfigBean getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(ChannelConfigBean channelConfig) {
        this.channelConfig = channelConfig;
    }

    public String getPushService() {
        return pushService;
    }

    public void setPushService(String pushService) {
        this.pushService = pushService;
    }

    public BookMallVipBean getBookMallVipAlert() {
        return bookMallVipAlert;
    }

    public void setBookMallVipAlert(BookMallVipBean bookMallVipAlert) {
        this.bookMallVipAlert = bookMallVipAlert;
    }
}
