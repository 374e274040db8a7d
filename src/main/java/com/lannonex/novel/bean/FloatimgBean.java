/*
 * Describes the small and large images of the floating window: a URL, height and width for each
 * plus whether each is clickable. Sizes are kept as strings, so callers parse them before use, and
 * both clickable flags default to false.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;

public class FloatimgBean implements Serializable {
    /**
     * Differs by one from the FloatColdeConfig value; each class needs only its own stable number.
     */
    public static final long serialVersionUID = 4121201802052107L;
    private String smallimgUrl; //小图url
    private String bigimgUrl;  //大图url
    //小图高度
    private  String smallgheight ;
    //大图高度
    private  String bigheight ;
    //小图宽度
    private  String smallwidth ;
    //大图是否可点击
    private  boolean bigclickT ;
    //大图宽度
    private  String bigwidth ;
    //小图是否可点击
    private  boolean smallclickT ;

    public String getBigimgUrl() {
        return bigimgUrl;
    }

    public void setBigimgUrl(String bigimgUrl) {
        this.bigimgUrl = bigimgUrl;
    }

    public String getSmallimgUrl() {
        return smallimgUrl;
    }

    public void setSmallimgUrl(String smallimgUrl) {
        this.smallimgUrl = smallimgUrl;
    }

    /**
     * Spelled smallgheight in both field and accessors, so field-based mapping needs that exact
     * key.
     */
    public String getSmallgheight() {
        return smallgheight;
    }

    public void setSmallgheight(String smallgheight) {
        this.smallgheight = smallgheight;
    }

    public String getBigheight() {
        return bigheight;
    }

    public void setBigheight(String bigheight) {
        this.bigheight = bigheight;
    }

    public String getSmallwidth() {
        return smallwidth;
    }

    public void setSmallwidth(String smallwidth) {
        this.smallwidth = smallwidth;
    }

    public boolean isBigclickT() {
        return bigclickT;
    }

    public void setBigclickT(boolean bigclickT) {
        this.bigclickT = bigclickT;
    }

    public String getBigwidth() {
        return bigwidth;
    }

    public void setBigwidth(String bigwidth) {
        this.bigwidth = bigwidth;
    }

    public boolean isSmallclickT() {
        return smallclickT;
    }

    public void setSmallclickT(boolean smallclickT) {
        this.smallclickT = smallclickT;
    }
}
