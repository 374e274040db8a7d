package com.lannonex.novel.model;

import java.util.List;

/**
 * Entries of the shelf header's text flipper: title and description.
 */
public class RecommendFlipperModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
