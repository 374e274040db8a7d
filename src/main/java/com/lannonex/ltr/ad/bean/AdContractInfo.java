/*
 * Bundles an ad's data with the slot id, page number and page type it belongs to.
 */
package com.lannonex.ltr.ad.bean;

public class AdContractInfo {

    public DspAdInfoBean.DataBean dataBean;
    public String slotid;
    public String pagenum;
    public String pagetype;

}
