package com.lannonex.ltr.ad.bean;

import com.lannonex.novel.bean.BaseBean;
import com.lannonex.novel.bean.PageBean;

/**
 * Reply of the popup-window config: the big float activity of the shelf, store and my tabs.
 */
public class BigFloatInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ActivityBean shujia;
        private ActivityBean shucheng;
        private ActivityBean my;

        public ActivityBean getShujia() {
            return shujia;
        }

        public ActivityBean getShucheng() {
            return shucheng;
        }

        public ActivityBean getMy() {
            return my;
        }

        public static class ActivityBean {
            private String activityId;
            private String activityName;
            private String updateId;
            private String image;
            private String loginStatusPopup;
            private String popupRate;
            private PageBean page;

            public String getActivityId() {
                return activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getUpdateId() {
                return updateId;
            }

            public String getImage() {
                return image;
            }

            public String getLoginStatusPopup() {
                return loginStatusPopup;
            }

            public String getPopupRate() {
                return popupRate;
            }

            public PageBean getPage() {
                return page;
            }
        }
    }
}
