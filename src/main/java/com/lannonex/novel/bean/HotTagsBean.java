package com.lannonex.novel.bean;

import java.util.List;

/**
 * Reply of the hot search words (topsearches/data.json).
 */
public class HotTagsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
