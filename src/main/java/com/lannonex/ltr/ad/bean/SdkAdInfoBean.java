package com.lannonex.ltr.ad.bean;

/**
 * One cached SDK feed ad: its texts, images and the SDK's ad object, with when it was fetched (ms).
 */
public class SdkAdInfoBean {

    private long starttime;
    private long customId;
    private String topic;
    private String summary;
    private String url;
    private String logourl;
    private String imgurl;
    private int download;
    private Object feedAd;

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getCustomId() {
        return customId;
    }

    public void setCustomId(long customId) {
        this.customId = customId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public Object getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(Object feedAd) {
        this.feedAd = feedAd;
    }
}
