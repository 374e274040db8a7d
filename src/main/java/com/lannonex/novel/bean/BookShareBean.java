package com.lannonex.novel.bean;

/**
 * 分享书籍链接: one URL for QQ and one for WeChat.
 */
public class BookShareBean {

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
