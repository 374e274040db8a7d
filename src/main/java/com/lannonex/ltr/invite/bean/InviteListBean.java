package com.lannonex.ltr.invite.bean;

import com.lannonex.novel.bean.BaseBean;

import java.util.List;

/**
 * Reply of the invited-friends list: one page in data.entityList.
 */
public class InviteListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<InviteList> entityList;

        public List<InviteList> getEntityList() {
            return entityList;
        }
    }
}
