package com.lannonex.novel.bean;

/**
 * A MessageBus message: an action code and its optional data.
 */
public class NotifyMsgBean {

    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
