/*
 * Wraps a list of recommended BookDetailBean entries in data; it is null until set.
 */
package com.lannonex.novel.bean;

import java.util.List;

public class GuessLikeBookBean extends BaseBean{

    private List<BookDetailBean> data;

    public List<BookDetailBean> getData() {
        return data;
    }

    public void setData(List<BookDetailBean> data) {
        this.data = data;
    }
}
