/*
 * Collects the device, OS and app details that go with an ad request. The class has setters but no
 * getters, so nothing in it reads the values back. A string field that is never set stays null,
 * and the two screen sizes stay 0.
 */
package com.lannonex.ltr.ad.bean;

public class GetADRequestParams {

    private String useragent;// User-Agent
    private String slotid;// 广告位id
    private String deviceid;
    private String devicetype;
    private String vendor;// 手机厂商
    private String model;// 手机型号
    /**
     * Screen size in pixels as plain ints. Unlike the string fields, an unset size reads as 0
     * rather than null.
     */
    private int devicewidth;// 屏幕分辨率宽
    private int deviceheight;// 屏幕分辨率高
    private String imei;
    private String os;// 手机操作系统
    private String osver;// 手机操作系统版本
    private String mac;
    private String softtype; // app类型
    private String softname;// app名称
    private String qid;
    private String appver;// app版本号
    private String typeid;

    /**
     * Each setter stores its argument as given, with no trimming, format or null checks, so any
     * validation has to happen before the values are set.
     */
    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public void setSlotid(String slotid) {
        this.slotid = slotid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDevicewidth(int devicewidth) {
        this.devicewidth = devicewidth;
    }

    public void setDeviceheight(int deviceheight) {
        this.deviceheight = deviceheight;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSofttype(String softtype) {
        this.softtype = softtype;
    }

    public void setSoftname(String softname) {
        this.softname = softname;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }
}
