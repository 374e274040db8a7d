package com.lannonex.ltr.ad.bean;

import java.util.List;

/**
 * One DSP ad in the older ad view's form (DspAdFrameLayout), read field by field through
 * AdCallbacks.
 */
public class AdInfoBean {

    public String imgurl;
    public String url;
    public String adv_id;
    public List<String> inviewrep;
    public List<String> showrep;
    public List<String> clickrep;
    public int isdsp;
    public String reporturl;
    public int isclientreport;
    public int isdownload;
    public String summary;
}
