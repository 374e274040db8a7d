package com.lannonex.ltr.usercenter.bean;

/**
 * Reply of the third-party bind calls: code 200 with which platforms are bound.
 */
public class BindStatusBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean weixin;
        private boolean tencent;
        private boolean weibo;

        public boolean isWeixin() {
            return weixin;
        }

        public boolean isTencent() {
            return tencent;
        }

        public boolean isWeibo() {
            return weibo;
        }
    }
}
