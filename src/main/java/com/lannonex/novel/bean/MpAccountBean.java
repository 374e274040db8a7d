package com.lannonex.novel.bean;

/**
 * Reply of the login and user-info services: status "0" with the account in data.
 */
public class MpAccountBean extends BaseBean {

    private MpAccountInfo data;

    public MpAccountInfo getData() {
        return data;
    }

    public void setData(MpAccountInfo data) {
        this.data = data;
    }
}
