package com.lannonex.novel.bean;

/**
 * Reply of the share double-reward report: code 200 with the new balance.
 */
public class ShareDoubleBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
