package com.lannonex.ltr.invite.bean;

/**
 * The user who invited this user: the code that was bound and that user's name.
 */
public class ParentInviterInfo {

    private String parentCode;
    private String userName;

    public String getParentCode() {
        return parentCode;
    }

    public String getUserName() {
        return userName;
    }
}
