package com.lannonex.novel.bean;

/**
 * 应用分享链接: one URL for QQ and one for WeChat.
 */
public class AppShareBean {

    private String qq;
    private String wx;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
