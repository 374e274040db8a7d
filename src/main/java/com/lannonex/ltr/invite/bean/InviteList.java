package com.lannonex.ltr.invite.bean;

/**
 * One invited friend: name and when the invite was bound (ms).
 */
public class InviteList {

    private String userName;
    private long createTime;

    public String getUserName() {
        return userName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
