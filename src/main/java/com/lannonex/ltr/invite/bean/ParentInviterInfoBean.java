package com.lannonex.ltr.invite.bean;

/**
 * Reply of the parent inviter call.
 */
public class ParentInviterInfoBean {

    private ParentInviterInfo data;

    public ParentInviterInfo getData() {
        return data;
    }
}
