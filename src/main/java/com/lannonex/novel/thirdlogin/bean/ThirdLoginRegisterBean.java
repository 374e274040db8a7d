package com.lannonex.novel.thirdlogin.bean;

/**
 * Reply of binding a phone to a third-party account: code 0 or 10 with the account.
 */
public class ThirdLoginRegisterBean {

    private int code;
    private String msg;
    private String uid;
    private String userName;
    private String phone;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }
}
