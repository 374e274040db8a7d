/*
 * Holds one ad's text, image and link URLs, report settings and report URL lists as public fields.
 * Most strings default to empty, but bookid, pagenum and pagetype start as null, and the three
 * report lists start as null, so readers must check them before iterating.
 */
package com.lannonex.ltr.ad.bean;

import java.util.List;

public class AdBaseInfo {

    public String topic = "";
    public String summary = "";
    public String imgurl = "";
    public String logourl = "";
    public String url = "";
    public String gdturl = "";
    public String bookid;
    public String pagenum;
    public String advid = "";
    public int ggtype = -1;
    public int isclientreport = 0;
    public int isdownload = 0;
    public String reporturl = "";
    public String reporturlapi = "";
    public String downloadurl = "";

    public String pagetype;

    public int imgWidth = 1;
    public int imgHeight = 2;

    public List<String> clickrep = null;
    public List<String> showrep = null;
    public List<String> inviewrep = null;

}
