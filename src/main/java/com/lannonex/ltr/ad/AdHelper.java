/*
 * Holds process-wide ad state alongside stateless helpers. Static lists hold SDK and DSP ads
 * grouped by slot, and a map holds download report data keyed by string. fillAdBaseInfo flattens
 * one DSP item into an AdBaseInfo, and replaceDownloadCoords fills touch coordinates into tracking
 * links. The two get*Field methods return one string field of a feed ad or page, chosen by an
 * integer code, and fall back to defaults when the source is null.
 */
package com.lannonex.ltr.ad;

import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTImage;
import com.lannonex.ltr.ad.bean.AdBaseInfo;
import com.lannonex.ltr.ad.bean.AdDownloadInfoBean;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.ad.bean.SdkAdInfoBean;
import com.lannonex.novel.bean.PageBean;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdHelper {

    /**
     * Public static mutable collections: any class can read or change them, and they live for the
     * whole process.
     */
    public static Map<String, AdDownloadInfoBean> downloadInfoMap = new HashMap<>();

    public static List<SdkAdInfoBean> sdkBannerAds = new ArrayList<>();
    public static List<SdkAdInfoBean> sdkSplashAds = new ArrayList<>();
    public static List<SdkAdInfoBean> sdkInterstitialAds = new ArrayList<>();
    public static List<SdkAdInfoBean> sdkFeedAds = new ArrayList<>();
    public static List<SdkAdInfoBean> sdkVideoAds = new ArrayList<>();

    public static List<DspAdInfoBean.DataBean> dspBannerAds = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> dspSplashAds = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> dspInterstitialAds = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> dspFeedAds = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> dspVideoAds = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> dspNativeAds = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> dspOtherAds = new ArrayList<>();

    /**
     * Overwrites every field of info that it sets. With a null item, info gets empty strings, zero
     * flags, empty lists and a 1x2 image size. Values are assigned as the item returns them, so a
     * null getter result replaces the default with null.
     */
    public static void fillAdBaseInfo(DspAdInfoBean.DataBean item, AdBaseInfo info) {
        int imgWidth = 1;
        int imgHeight = 2;
        String topic = "", summary = "", imgUrl = "", logoUrl = "", url = "", advid = "", reporturl = "", downloadurl="";
        int isdownload = 0, isclientreport = 0, ggtype = 0;
        List<String> showrep = new ArrayList<>();
        List<String> inviewrep = new ArrayList<>();
        List<String> clickrep = new ArrayList<>();
        if (item != null) {

            inviewrep = item.getInviewrep();
            showrep = item.getShowrep();
            clickrep = item.getClickrep();

            isdownload = item.getIsdownload();
            isclientreport = item.getIsclientreport();
            // ggtype is taken from the item's isdsp value.
            ggtype = item.getIsdsp();

            url = item.getUrl();



            List<DspAdInfoBean.DataBean.ImgBean> imgs = item.getLbimg();
            List<DspAdInfoBean.DataBean.ImgBean> miniimgs = item.getMiniimg();

            //优先取 lbimg 的第一张图，其次取 miniimg
            if (imgs != null && imgs.size() > 0) {
                DspAdInfoBean.DataBean.ImgBean img = imgs.get(0);
                if (img != null) {
                    imgUrl = img.getSrc();
                    imgWidth = img.getImgwidth();
                    imgHeight = img.getImgheight();
                }
            } else {
                // miniimg is consulted only when lbimg is null or empty. If lbimg's first entry is
                // null, neither list supplies an image and the 1x2 defaults remain.
                if (miniimgs != null && miniimgs.size() > 0) {
                    DspAdInfoBean.DataBean.ImgBean img = miniimgs.get(0);
                    if (img != null) {
                        imgUrl = img.getSrc();
                        imgWidth = img.getImgwidth();
                        imgHeight = img.getImgheight();
                    }
                }
            }

            advid = item.getAdv_id();
            // The item's reporturl ends up in info.reporturlapi, not info.reporturl;
            // BaseAdView.handleAdClick fills the latter from the click trackers.
            reporturl = item.getReporturl();
            topic = item.getTopic();
            summary = item.getSummary();

            DspAdInfoBean.DataBean.LogoimgBean logoimg = item.getLogoimg();
            if (logoimg != null) {
                logoUrl = logoimg.getSrc();
            }
            downloadurl = item.getDownloadurl();
        }

        info.topic = topic;
        info.summary = summary;
        info.imgurl = imgUrl;
        info.logourl = logoUrl;
        info.url = url;
        info.advid = advid;
        info.ggtype = ggtype;
        info.isclientreport = isclientreport;
        info.isdownload = isdownload;
        info.reporturlapi = reporturl;
        info.clickrep = clickrep;
        info.showrep = showrep;
        info.inviewrep = inviewrep;
        info.imgWidth = imgWidth;
        info.imgHeight = imgHeight;
        info.downloadurl = downloadurl;
    }


    /**
     *   替换链接中按下、抬起坐标的占位符
     */
    public static String replaceDownloadCoords(String rawUrl, float downX, float downY, float upX, float upY) {
        String url = rawUrl;
        // Input that ResUtils.isEmpty reports as empty is returned untouched. Otherwise every
        // occurrence of each placeholder is replaced with ResUtils.floatToString of its value;
        // BaseAdView passes -999 for all four when reporting a show without a touch.
        if (ResUtils.isEmpty(url)) {
            return rawUrl;
        }
        url = rawUrl.replace("__DOWN_X__", ResUtils.floatToString(downX))
                .replace("__DOWN_Y__", ResUtils.floatToString(downY))
                .replace("__UP_X__", ResUtils.floatToString(upX))
                .replace("__UP_Y__", ResUtils.floatToString(upY));
        return url;
    }

    /**
     * Collects every field first, then returns the one chosen by fieldName: 1 first image url, 13
     * icon url, 2 source label, 11 title, 12 description. Any other code, or a null feedAd, yields
     * ""; a field the SDK returns as null comes back as null.
     */
    public static String getFeedAdField(TTFeedAd feedAd, int fieldName) {
        String title, desc, imgUrl, logoUrl, adLabel;

        title = "";
        desc = "";
        imgUrl = "";
        logoUrl = "";
        adLabel = "";
        if (feedAd != null) {
            title = feedAd.getTitle();
            desc = feedAd.getDescription();
            adLabel = feedAd.getSource();
            List<TTImage> imgs = feedAd.getImageList();
            if (imgs != null && imgs.size() > 0) {
                TTImage img = imgs.get(0);
                if (img != null) {
                    imgUrl = img.getImageUrl();
                }
            }
            TTImage icon = feedAd.getIcon();
            if (icon != null) {
                logoUrl = icon.getImageUrl();
            }

        }

        switch(fieldName) {
            case 1:
                return imgUrl;
            case 13:
                return logoUrl;
            case 2:
                return adLabel;
            case 11:
                return title;
            case 12:
                return desc;
        }
        return "";
    }

    /**
     * Works the same way for a PageBean: 17 book id, 18 need-login flag, 2 url, 20 the touming
     * value, 19 page name, anything else "". Without params the login flag defaults to "0" and
     * touming to "1". Code 2 means url here but the source label in getFeedAdField.
     */
    public static String getPageField(PageBean pageData, int fieldName) {
        String bookid, isNeedLogin, url, pageType, turningAnim;
        bookid = "";
        isNeedLogin = "0";
        url = "";
        pageType = "";
        turningAnim = "1";
        if (pageData != null) {
            pageType = pageData.getPageName();
            PageBean.ParamsBean params = pageData.getParams();
            if (params != null) {
                bookid = params.getBookId();
                isNeedLogin = params.getNeedLogin();
                url = params.getUrl();
                turningAnim = params.getTouming();
            }
        }

        if (fieldName == 17) {
            return bookid;
        }
        if (fieldName == 18) {
            return isNeedLogin;
        }
        if (fieldName == 2) {
            return url;
        }
        if (fieldName == 20) {
            return turningAnim;
        }
        if (fieldName == 19) {
            return pageType;
        }
        return "";
    }
}
