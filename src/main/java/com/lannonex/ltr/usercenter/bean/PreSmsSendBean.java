package com.lannonex.ltr.usercenter.bean;

/**
 * Reply of sending an SMS code: code 0 when sent, otherwise the reason in msg.
 */
public class PreSmsSendBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
