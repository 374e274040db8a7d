package com.lannonex.novel.bean;

import java.util.Vector;

/**
 * Used to store info of one page information.
 */
public class BookPageBean {
    /** 包含文字信息的每一行. */
    public Vector<String> lines = new Vector<>();

    /**
     * All ints default to 0, and lines starts empty, never null.
     */
    public int curBeginPos;

    public int curEndPos;

    public int currentPage;

    public int lastContentHeight;

    /** 判断是否广告页. */
    public boolean isAdPage;

    /**
     * Defaults to false, like isAdPage.
     */
    public boolean isLastAdPage;
}
