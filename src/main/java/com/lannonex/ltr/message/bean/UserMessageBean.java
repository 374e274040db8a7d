package com.lannonex.ltr.message.bean;

import java.util.List;

/**
 * Reply of the message list: code "200" with one page of messages.
 */
public class UserMessageBean {

    private String code;
    private List<UserMessageInfo> data;

    public String getCode() {
        return code;
    }

    public List<UserMessageInfo> getData() {
        return data;
    }
}
