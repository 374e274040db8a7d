/*
 * Ties an ad's data to the page type, page number and chapter it appears on.
 */
package com.lannonex.ltr.ad.bean;

/**
 * 展示广告响应信息
 */

public class ReadPageDspInfo {
    public String pagetype;
    public String pagenum;
    // 章节id
    public String chapterInfoId;
    // 广告数据
    public DspAdInfoBean.DataBean mDspAdInfo;
}
