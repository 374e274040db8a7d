/*
 * Holds one subscription purchase option for a book as a serializable value object. Product id,
 * display texts, chapter counts, discount rates and prices are stored exactly as set and returned
 * unchanged by matching getters and setters, with no computation or validation between them.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding or
 * removing a field makes earlier serialized instances unreadable.
 */
public class BookSubscribleChoice implements Serializable {

    private int productId;
    private String desc;
    private String payDesc;
    /**
     * subscribeCount and realSubscribeCounts are separate fields with no link in code, so setting
     * one never updates the other.
     */
    private int subscribeCount;
    private int realSubscribeCounts;
    /**
     * discount, batchDiscount and vipDiscount are independent floats; nothing here combines them
     * into a single rate.
     */
    private float discount;
    private int orderNum;
    private String userId;
    private int maxVip;
    private int batchDiscountPrice;
    private float batchDiscount;
    private int vipDiscountPrice;
    private float vipDiscount;
    private int originPrice;
    /**
     * finalDiscountPrice is only stored, never computed from originPrice or the discounts, so
     * whoever fills the object must keep these values consistent.
     */
    private int finalDiscountPrice;



    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public int getRealSubscribeCounts() {
        return realSubscribeCounts;
    }

    public void setRealSubscribeCounts(int realSubscribeCounts) {
        this.realSubscribeCounts = realSubscribeCounts;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMaxVip() {
        return maxVip;
    }

    public void setMaxVip(int maxVip) {
        this.maxVip = maxVip;
    }

    public int getBatchDiscountPrice() {
        return batchDiscountPrice;
    }

    public void setBatchDiscountPrice(int batchDiscountPrice) {
        this.batchDiscountPrice = batchDiscountPrice;
    }

    public float getBatchDiscount() {
        return batchDiscount;
    }

    public void setBatchDiscount(float batchDiscount) {
        this.batchDiscount = batchDiscount;
    }

    public int getVipDiscountPrice() {
        return vipDiscountPrice;
    }

    public void setVipDiscountPrice(int vipDiscountPrice) {
        this.vipDiscountPrice = vipDiscountPrice;
    }

    public float getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(float vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public int getFinalDiscountPrice() {
        return finalDiscountPrice;
    }

    public void setFinalDiscountPrice(int finalDiscountPrice) {
        this.finalDiscountPrice = finalDiscountPrice;
    }
}
