/*
 * Serializable holder of logging parameters passed with navigation: source and target pages, book
 * and chapter ids, page number and size, six levels of tracking points, and payment and
 * recommendation details. Only touming, ispush and isoutlink have defaults, each "0"; every other
 * string starts as null and each boolean starts as false.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;

public class ActiveLogInfo implements Serializable {
    public String gender;

    public String touming = "0";
    /**
     * 页面来源
     */
    public String urlfrom;
    /**
     * 要到达的页面
     */
    public String urlto;

    public String hTag;

    public boolean needPayLog;

    /**
     * 是否自动翻卡
     */
    public boolean isAutoTurnCard;

    public String pushData;

    /**
     * 各级别打点
     */
    public String level1;
    public String level2;
    public String level3;
    public String level4;
    public String level5;
    public String level6;
    /**
     * 页码
     */
    public String pgnum;

    public String batcheidx;
    public String traceNum;

    public String ishot;
    public String payChapter;
    public String payType;
    public String type;
    public String isfirst;
    public String recommendtype;
    public String recommendurl;
    public String userTags;
    public String signAgainTime;
    public String batcheid;
    /**
     * 小说id
     */
    public String bookid;
    /**
     * 小说名称
     */
    public String bookname;

    /**
     * 章节id
     */
    public String sectionid;

    public String pgsize;
    /**
     * TYPE_IS_PUSH ("1") and NEED_UP ("0") are the two values compared against ispush and
     * isoutlink; both flags start at NEED_UP.
     */
    public static final String TYPE_IS_PUSH = "1";
    public static final String NEED_UP = "0";


    /**
     * 推送打开标记
     */
    public String ispush = NEED_UP;


    /**
     * h5 跳转阅读器标记
     */
    public String isoutlink = NEED_UP;


}
