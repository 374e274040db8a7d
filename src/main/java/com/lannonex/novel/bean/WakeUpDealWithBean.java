package com.lannonex.novel.bean;

/**
 * A pending jump that MainActivity carries out ("wake_save"). openType -1 means nothing pending.
 */
public class WakeUpDealWithBean {

    public int openType = -1;
    public String bookId;
    public ActiveLogInfo jsonLogParam;
    public Object object;
    public String url;
    public String title;
}
