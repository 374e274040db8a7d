/*
 * Names an ad slot together with the page number and page type it is loaded for.
 */
package com.lannonex.ltr.ad.bean;

public class DspLoadAdBean {
    public String slotid;
    public String pagenum;
    public String pagetype;
}
