/*
 * Carries one share's content: titles, text, image and per-platform links, a local file path, an
 * image-share flag, and from, the number that picks what happens after a successful share. Being
 * Serializable, it can go through Java serialization. Each field starts as null, false or 0 until
 * set.
 */
package com.lannonex.novel.share.bean;

import java.io.Serializable;

public class ShareInfo  implements Serializable{

    private String shareUrl;
    private String imageUrl;

    /**
     * qqUrl and wxUrl also serve as the link reported after a QQ or WeChat share succeeds; wxUrl
     * is the page address in the WeChat message.
     */
    private String qqUrl;
    private String wxUrl;
    private String weiboUrl;

    private String filePath;

    private String text;
    private String title;
    private String backgroundImageUrl;
    private String url;
    private String turnId;

    private String subTitle;

    /**
     * setShareType writes both this and from, while setFrom changes only from.
     */
    private int shareType;

    // WebJsBridge's name for from (2 book, 3 sign-in card, 4 activity), the value ShareManager reads
    public void setShareType(int shareType) {
        this.shareType = shareType;
        this.from = shareType;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * True sends a WeChat share down the generated-image path and makes the success report use
     * type pic.
     */
    public boolean isShareImg() {
        return isShareImg;
    }

    public void setShareImg(boolean shareImg) {
        isShareImg = shareImg;
    }

    private boolean isShareImg;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTurnId() {
        return turnId;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }

    /**
     * 5 gets invite toasts on success and failure, 1 to 4 pick task and log reports, and any other
     * value gets only the generic success toast and report.
     */
    private int from;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }



    public String getQqUrl() {
        return qqUrl;
    }

    public void setQqUrl(String qqUrl) {
        this.qqUrl = qqUrl;
    }

    public String getWxUrl() {
        return wxUrl;
    }

    public void setWxUrl(String wxUrl) {
        this.wxUrl = wxUrl;
    }

    public String getWeiboUrl() {
        return weiboUrl;
    }

}
