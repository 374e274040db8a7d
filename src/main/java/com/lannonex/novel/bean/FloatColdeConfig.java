/*
 * Holds the settings for a floating menu window: when it shows through start and end time strings,
 * which side it sits on, its images through FloatimgBean, click behavior through status, jumplink
 * and loginswitch, share texts and a statistics prefix. All values are stored and returned
 * unchanged; nothing here parses the times or checks the position.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;

/**
 * 悬浮菜单窗口配置
 *
 */
    public class FloatColdeConfig implements Serializable {
    /**
     * Same serialVersionUID value as HideTaskCloudConfig; the value is only compared within one
     * class, so the two do not interfere.
     */
    public static final long serialVersionUID = 4121201802052108L;
    /**
     * Times stay raw strings; any format check or comparison is left to the caller.
     */
    private String endtime;      //结束时间
    /**
     * Any int is accepted as is, and the default 0 is neither left nor right.
     */
    private  int position    ;   //1:左边，2:右边
    private  String starttime ;    // 开始时间
    //点击的网址
    private  String shareurl ;
    //是否可点击，true:可点击，false:点击无效
    private  boolean status ;
    //跳转链接
    private  String jumplink ;
    //图片
    private FloatimgBean Floatimg ;
    //活动名称
    private  String activeName ;
    //分享文案
    private  String sharedetail ;
    //分享弹窗标题
    private  String sharetitle ;
    //分享类型
    private  String type ;
    //页面名称
    private  String pageName ;
    //漂浮窗点击是否需要登录判断：true:需要判断
    private  boolean loginswitch ;
    // 统计点击次数的前缀
    private  String statisticalNum ;


    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getJumplink() {
        return jumplink;
    }

    public void setJumplink(String jumplink) {
        this.jumplink = jumplink;
    }



    /**
     * The field is named Floatimg with a capital F, so field-based JSON mapping uses that key
     * while the getter and setter expose the property as floatimg.
     */
    public FloatimgBean getFloatimg() {
        return Floatimg;
    }

    public void setFloatimg(FloatimgBean floatimg) {
        this.Floatimg = floatimg;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public String getSharedetail() {
        return sharedetail;
    }

    public void setSharedetail(String sharedetail) {
        this.sharedetail = sharedetail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public boolean isLoginswitch() {
        return loginswitch;
    }

    public void setLoginswitch(boolean loginswitch) {
        this.loginswitch = loginswitch;
    }

    public String getStatisticalNum() {
        return statisticalNum;
    }

    public void setStatisticalNum(String statisticalNum) {
        this.statisticalNum = statisticalNum;
    }
}
