package com.lannonex.ltr.invite.bean;

import com.lannonex.novel.bean.BaseBean;

/**
 * Reply of binding an invite code: success, or the server's reason in msg.
 */
public class BindInviateBean extends BaseBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
