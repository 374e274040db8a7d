/*
 * Holds cloud-control settings read as one object: a bookstore VIP popup config, the iOS in-review
 * version string, a task-center hide flag, and three share configurations for books, H5 ads and
 * the app.
 */
package com.lannonex.novel.bean;

/**
 * 云控配置Bean
 *
 */
public class CloudConfig
{

    private BookMallVipBean bookMallVipAlert;	//是否弹窗

    private String iosInreviewVersion;//iOS审核版本
    /**
     * Kept as a String, so callers compare its text rather than test a boolean.
     */
    private String hideTaskStatus;   //是否屏蔽掉我要赚钱任务中心

    private BookShareBean shareBookUrl;       //分享书籍

    private AppWapShareBean shareFlopH5;     //分享广告分享

    private AppShareBean shareApp;   //	应用分享


    public BookMallVipBean getBookMallVipAlert() {
        return bookMallVipAlert;
    }

    public void setBookMallVipAlert(BookMallVipBean bookMallVipAlert) {
        this.bookMallVipAlert = bookMallVipAlert;
    }

    public String getIosInreviewVersion() {
        return iosInreviewVersion;
    }

    public void setIosInreviewVersion(String iosInreviewVersion) {
        this.iosInreviewVersion = iosInreviewVersion;
    }

    /**
     * Field names shareBookUrl, shareFlopH5 and shareApp differ from the accessor names bookshare,
     * appwapshare and appshare, so field-based and accessor-based mapping use different keys.
     */
    public BookShareBean getBookshare() {
        return shareBookUrl;
    }

    public void setBookshare(BookShareBean shareBookUrl) {
        this.shareBookUrl = shareBookUrl;
    }

    public AppWapShareBean getAppwapshare() {
        return shareFlopH5;
    }

    public void setAppwapshare(AppWapShareBean shareFlopH5) {
        this.shareFlopH5 = shareFlopH5;
    }

    public AppShareBean getAppshare() {
        return shareApp;
    }

    public void setAppshare(AppShareBean shareApp) {
        this.shareApp = shareApp;
    }

    public String getHideTaskStatus() {
        return hideTaskStatus;
    }

    public void setHideTaskStatus(String hideTaskStatus) {
        this.hideTaskStatus = hideTaskStatus;
    }
}
