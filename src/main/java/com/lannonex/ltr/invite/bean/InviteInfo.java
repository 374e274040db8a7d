package com.lannonex.ltr.invite.bean;

/**
 * The user's own invite code, the link to share it with and how many friends it brought.
 */
public class InviteInfo {

    private String inviteCode;
    private String inviteUrl;
    private int inviteCount;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public int getInviteCount() {
        return inviteCount;
    }
}
