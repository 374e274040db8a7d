package com.lannonex.novel.bean;

import java.util.List;

/**
 * Reply of the search service: one page of books, the cursor for the next page and related tags.
 */
public class SearchBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String passback;
        private List<BookDetailBean> items;
        private String tags;

        public String getPassback() {
            return passback;
        }

        public List<BookDetailBean> getItems() {
            return items;
        }

        public String getTags() {
            return tags;
        }
    }
}
