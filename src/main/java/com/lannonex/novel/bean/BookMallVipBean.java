/*
 * Two strings, buttonTitle and cId, with plain accessors; nothing is derived or checked.
 */
package com.lannonex.novel.bean;

/**
 * 书城VIP包月实体
 */
public class BookMallVipBean{

    private String buttonTitle;
    private String cId;

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }
}
