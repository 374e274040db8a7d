/*
 * Describes one chapter in a list: title, key, status, purchase flags and a VIP marker.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;

public class Chapters implements Serializable {


    public static final long serialVersionUID = 121215554849825L;

    private String title;
    private String keys;
    private String status;
    private boolean isBuy;
    private boolean userHasBuy;
    private int isvip;


    public boolean isUserHasBuy() {
        return userHasBuy;
    }

    public void setUserHasBuy(boolean userHasBuy) {
        this.userHasBuy = userHasBuy;
    }


    /**
     * The keys field is exposed under the rowkey name.
     */
    public String getRowkey() {
        return keys;
    }

    public void setRowkey(String keys) {
        this.keys = keys;
    }

    public String getTitle() {
        // A null title becomes an empty string, so callers can use the result without a null
        // check.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    //章节金额
    private int price;

    private int balance;
    private int have_payed;

    /**
     * 是否是vip章节
     */
    public boolean isVip() {
        // Returns true only when isvip equals 1; any other value, including the default 0, gives
        // false.
        return isvip == 1!=false?isvip==1:false;
    }

    /**
     * 是否是付费章节
     */
    public boolean isPay() {

        // Uses the same test as isVip, so a chapter counts as paid exactly when it is VIP.
        return isvip == 1 !=false?isvip==1:false;
    }
}
