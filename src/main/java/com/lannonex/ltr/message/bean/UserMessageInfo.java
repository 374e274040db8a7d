package com.lannonex.ltr.message.bean;

import java.io.Serializable;

/**
 * One user message, from the message list or from a push. status 1 means read.
 */
public class UserMessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String subTitle;
    private String primaryKey;
    private String ext0;
    private int msgType;
    private String senderName;
    private String senderImg;
    private long createTime;
    private int status;
    private String ext3;
    private int msgIdx;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getExt0() {
        return ext0;
    }

    public void setExt0(String ext0) {
        this.ext0 = ext0;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public String getExt3() {
        return ext3;
    }

    public int getMsgIdx() {
        return msgIdx;
    }
}
