package com.lannonex.ltr.usercenter.bean;

import com.lannonex.novel.bean.BaseBean;

import java.util.List;

/**
 * Reply of the banner config: the banners of the user center.
 */
public class BannerInfoBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One banner: its image and the page it opens.
     */
    public static class DataBean {
        private String title;
        private String imgUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
