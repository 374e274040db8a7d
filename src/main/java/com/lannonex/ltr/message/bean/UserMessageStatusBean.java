package com.lannonex.ltr.message.bean;

import com.lannonex.novel.bean.BaseBean;

/**
 * Reply of the message read-status call.
 */
public class UserMessageStatusBean extends BaseBean {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
