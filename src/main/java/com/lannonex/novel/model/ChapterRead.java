package com.lannonex.novel.model;

import java.io.Serializable;

/**
 * One chapter's text as the section service answers it. Kept in the chapter cache.
 */
public class ChapterRead implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bookid;
    private String content;
    private int isvip;
    private int have_payed;
    private boolean limitFree;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isVip() {
        return isvip == 1;
    }

    public boolean havePayed() {
        return have_payed == 1;
    }

    public boolean isLimitFree() {
        return limitFree;
    }
}
