package com.lannonex.novel.bean;

/**
 * Used to store the loading info.
 */
public class BookLoadInfo {
    public int chapterId;
    /**
     * Both default to 0. Nothing in this class changes or bounds them.
     */
    public int retryTime;
}
