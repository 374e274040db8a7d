package com.lannonex.novel.bean;

/**
 * One entry of a book's imgjs JSON list.
 */
public class ImgjsBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
