/*
 * Serializable carrier for the report URLs, ids, page and flag values tied to an ad download,
 * exposed through plain getters and setters with no checks. The flag-like values isclientreport
 * and isdownload are strings here. AdBaseInfo holds the matching fields as ints, so values copied
 * between the two classes need converting.
 */
package com.lannonex.ltr.ad.bean;

import java.io.Serializable;

public class AdDownloadInfoBean implements Serializable {

    /**
     * Declared explicitly so that Java serialization matches stored or sent instances by this
     * fixed id rather than by one computed from the class shape, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2138071233952799292L;

    private String reporturl;
    private String reporturlapi;
    private String gdturl;
    private String bookid;
    private String adv_id;
    private String reqtype;
    /**
     * Page number as a string. It is named pgnum here, where the other ad beans use pagenum.
     */
    private String pgnum;
    private String isclientreport;
    private String isdownload;
    private String topic;

    private String isretreatad;
    private String gdtDownLoadurl;

    public String getIsretreatad() {
        return isretreatad;
    }

    public void setIsretreatad(String isretreatad) {
        this.isretreatad = isretreatad;
    }

    public String getGdtDownLoadurl() {
        return gdtDownLoadurl;
    }

    public void setGdtDownLoadurl(String gdtDownLoadurl) {
        this.gdtDownLoadurl = gdtDownLoadurl;
    }

    /**
     * Static accessor that only returns the serialization constant. It reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getReporturlapi() {
        return reporturlapi;
    }

    public void setReporturlapi(String reporturlapi) {
        this.reporturlapi = reporturlapi;
    }

    public String getReporturl() {
        return reporturl;
    }

    public void setReporturl(String reporturl) {
        this.reporturl = reporturl;
    }

    public String getGdturl() {
        return gdturl;
    }

    public void setGdturl(String gdturl) {
        this.gdturl = gdturl;
    }

    public String getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }

    public String getReqtype() {
        return reqtype;
    }

    public void setReqtype(String reqtype) {
        this.reqtype = reqtype;
    }

    public String getPgnum() {
        return pgnum;
    }

    public void setPgnum(String pgnum) {
        this.pgnum = pgnum;
    }

    public String getIsclientreport() {
        return isclientreport;
    }

    public void setIsclientreport(String isclientreport) {
        this.isclientreport = isclientreport;
    }

    public String getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(String isdownload) {
        this.isdownload = isdownload;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
