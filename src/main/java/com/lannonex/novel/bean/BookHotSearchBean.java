package com.lannonex.novel.bean;

/**
 * One entry of the hot-search book list (ltr_search.json).
 */
public class BookHotSearchBean {

    private String bookId;
    private String bookName;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
