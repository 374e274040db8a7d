package com.lannonex.novel.bean;

import com.lannonex.novel.model.RecommendBooks;

import java.util.List;

/**
 * Reply of the shelf, read-history and tag book lists.
 */
public class RecommendBookBean extends BaseBean {

    private List<RecommendBooks> data;

    public List<RecommendBooks> getData() {
        return data;
    }

    public void setData(List<RecommendBooks> data) {
        this.data = data;
    }
}
