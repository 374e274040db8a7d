/*
 * Book detail bean that extends BaseBook with keywords, counters, pricing strings and purchase
 * flags. Most accessors are plain, with two exceptions: getImgjs takes either a plain value or a
 * JSON list of ImgjsBean and reduces the list to the first entry's url, writing that back into
 * imgjs; isFreeBook is true only when booktype is "2". There are two price sets, virtual and
 * plain, each with original, current and VIP-discount values, all kept as strings.
 */
package com.lannonex.novel.bean;

import android.text.TextUtils;

import com.lannonex.novel.display.GsonUtils;

import java.util.List;

/**
 * 小说详情实体
 */

public class BookDetailBean extends BaseBook {
    /**
     * 小说关键字   标签
     */
    private String keyWords;
    private String collection;
    private String score;
    private String hit;
    private String imgjs;
    private String activityType;//-1 0 1    不同的状态 显示不同的文案
    private String tipsFlag;      //0 没有文案
    private String realprice;
    /**
     * Defaults to false until setBuyFlag is called.
     */
    private boolean buyFlag;

    private String virtualOriginalPrice ;//小说原价
    private String virtualCurrentPrice ;//小说现价
    private String virtualVipDiscountPrice;//vip折扣价
    private String originalPrice ;//小说原价
    private String currentPrice ;//小说现价
    private String vipDiscount;//vip折扣价

    /**
     * Defaults to 0 when not set.
     */
    private int maxVip;
    private String booktype;

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
    public String getBooktype() {
        return booktype;
    }
    public void setBooktype(String booktype) {
        this.booktype = booktype;
    }
    public String getRealprice() {
        return realprice;
    }

    public void setRealprice(String realprice) {
        this.realprice = realprice;
    }

    public String getTipsFlag() {
        return tipsFlag;
    }

    public void setTipsFlag(String tipsFlag) {
        this.tipsFlag = tipsFlag;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getMaxVip() {
        return maxVip;
    }

    public void setMaxVip(int maxVip) {
        this.maxVip = maxVip;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(String vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public String getVirtualOriginalPrice() {
        return virtualOriginalPrice;
    }

    public void setVirtualOriginalPrice(String virtualOriginalPrice) {
        this.virtualOriginalPrice = virtualOriginalPrice;
    }

    public String getVirtualCurrentPrice() {
        return virtualCurrentPrice;
    }

    public void setVirtualCurrentPrice(String virtualCurrentPrice) {
        this.virtualCurrentPrice = virtualCurrentPrice;
    }

    public String getVirtualVipDiscountPrice() {
        return virtualVipDiscountPrice;
    }

    public void setVirtualVipDiscountPrice(String virtualVipDiscountPrice) {
        this.virtualVipDiscountPrice = virtualVipDiscountPrice;
    }

    public boolean isBuyFlag() {
        return buyFlag;
    }

    public void setBuyFlag(boolean buyFlag) {
        this.buyFlag = buyFlag;
    }

    public String getImgjs() {
        // Example: if imgjs is a JSON list whose first ImgjsBean has url "u1", the call returns
        // "u1" and overwrites the field with it, so the raw JSON is gone after the first call. If
        // the list parses to null or is empty, the raw JSON string is kept and returned unchanged.
        if (!TextUtils.isEmpty(imgjs)&& GsonUtils.isJson(imgjs)) {
            List<ImgjsBean> imgjsBeanList = GsonUtils.fromJsonList(imgjs, ImgjsBean.class);
            if (imgjsBeanList != null && imgjsBeanList.size()>0) {
                imgjs = imgjsBeanList.get(0).getUrl();
            }
        }
        return imgjs;
    }

    public void setImgjs(String imgjs) {
        this.imgjs = imgjs;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    /**
     * Only the exact string "2" counts; a null booktype, or any other value, gives false.
     */
    public boolean isFreeBook(){
        return "2".equals(booktype);
    }


}
