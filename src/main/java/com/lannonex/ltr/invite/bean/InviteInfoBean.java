package com.lannonex.ltr.invite.bean;

import com.lannonex.novel.bean.BaseBean;

/**
 * Reply of the invite info call.
 */
public class InviteInfoBean extends BaseBean {

    private InviteInfo data;

    public InviteInfo getData() {
        return data;
    }
}
