/*
 * Wraps one BookDetailBean in data; with no declared serialVersionUID, Java computes one from the
 * class.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;

public class MarketHotBean extends BaseBean implements Serializable {

    private BookDetailBean data;

    public BookDetailBean getData() {
        return data;
    }

    public void setData(BookDetailBean data) {
        this.data = data;
    }
}
