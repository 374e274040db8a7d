/*
 * FrameLayout base for ad views; each view keeps one AdBaseInfo, filled by bindDspAd or bindSdkAd,
 * and turns taps and displays into tracking reports. bindTouchListener records the down point and,
 * on release, calls reportClick, which forwards adInfo's values to handleAdClick. That method
 * reports in a background task, then opens a web page or starts an AdDownloader download. Display
 * and event reports are posted with a 1000 ms delay and read adInfo when they run. ggtype 1 and 0
 * select the two reporting styles; any other value sends no report.
 */
package com.lannonex.ltr.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.lannonex.ltr.ad.bean.AdBaseInfo;
import com.lannonex.ltr.ad.bean.AdDownloadInfoBean;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.ad.bean.SdkAdInfoBean;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * 广告view的基类
 */

public class BaseAdView extends FrameLayout {

    /**
     * Set only by bindSdkAd; stays null for DSP-bound views.
     */
    protected TTFeedAd feedAd = null;
    protected AdBaseInfo adInfo = new AdBaseInfo();
    /**
     * Stays -1 until bindSdkAd copies the SDK item's custom id.
     */
    protected long customId = -1;
    private AdRequester reporter = new AdRequester();

    public interface HideListener {
        void onHide();
    }

    protected HideListener hideListener;

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces adInfo's fields through AdHelper.fillAdBaseInfo; a null item resets them to
     * defaults.
     */
    public void bindDspAd(DspAdInfoBean.DataBean item) {
        AdHelper.fillAdBaseInfo(item, adInfo);
    }



    /**
     * Only the listed fields change, and the rest keep earlier values; a null item leaves adInfo
     * untouched. ggtype 2 matches neither branch in handleAdClick or reportAdShow, so these ads
     * send no reports here and never download, though non-download ones still open the web page.
     */
    public void bindSdkAd(SdkAdInfoBean item) {
        if (item != null) {
            adInfo.topic = item.getTopic();
            adInfo.summary = item.getSummary();
            adInfo.url = item.getUrl();
            adInfo.logourl = item.getLogourl();
            adInfo.imgurl = item.getImgurl();
            adInfo.isdownload = item.getDownload();
            feedAd = (TTFeedAd) item.getFeedAd();
            customId = item.getCustomId();
            adInfo.ggtype = 2;
        }
    }

    /**
     * Delegates to AdManager: drops expired SDK ads, then reports expiry for bookId.
     */
    public void cleanExpiredAds(String bookId) {
        AdManager.getInstance().cleanExpiredSdkAds();
        AdManager.getInstance().reportAllExpired(bookId);
    }

    public void handleAdClick(String url, float downX, float downY, float upX, float upY,
                              int ggtype, List<String> clickrep, String advid, String pagetype, String pagenum,
                              int isdownload, String bookid, String reporturlapi, int isclientreport,
                              ActiveLogInfo log, String isretreatad) {
        // gdturl has the touch coordinates filled in and is the url the web page opens. The raw
        // url is used in ggtype 1 click reports and for ggtype 0 downloads.
        final String gdturl = AdHelper.replaceDownloadCoords(url, downX, downY, upX, upY);
        // The click trackers are tab-joined, then URL-encoded together with gdturl into adInfo, so
        // the reports and the AdDownloadInfoBean carry the same strings. If encoding throws,
        // reporturl stays joined but unencoded and gdturl stays the raw url.
        adInfo.reporturl = ResUtils.join(clickrep, "\t");
        adInfo.gdturl = url;
        try {
            adInfo.reporturl = URLEncoder.encode(adInfo.reporturl, "UTF-8");
            adInfo.gdturl = URLEncoder.encode(gdturl, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //上报
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback<String, String>() {
            @Override
            public String doInBackground(String params) {
                // Reports are skipped, not queued, when no network is available.
                if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    // ggtype 1 sends one reportGgAd per click tracker. ggtype 0 sends a single
                    // stage "2" impression and, only when isclientreport is 1, also requests each
                    // tracker directly.
                    if (ggtype == 1) {
                        String encodedUrl = "";

                        try {
                            encodedUrl = URLEncoder.encode(url, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (clickrep != null && clickrep.size() > 0) {
                            for (int i = 0; i < clickrep.size(); i++) {
                                reporter.reportGgAd(clickrep.get(i), encodedUrl, advid, pagetype, pagenum,
                                        ResUtils.intToString(isdownload), bookid, isretreatad);
                            }
                        }
                    } else if (ggtype == 0) {
                        reporter.reportAdImpression(reporturlapi, adInfo.reporturl, adInfo.gdturl,
                                advid, "2", pagenum,
                                ResUtils.intToString(isclientreport), ResUtils.intToString(isdownload), bookid, isretreatad);

                        if (isclientreport == 1) {
                            if (clickrep != null && clickrep.size() > 0) {
                                for (int i = 0; i < clickrep.size(); i++) {
                                    reporter.reportEvent(clickrep.get(i));
                                }
                            }
                        }
                    }

                }
                return "";
            }

            @Override
            public void onPostExecute(String result) {

            }
        });

        // Marks the log handed to the web page with touming "1"; a null log is allowed.
        if (log != null) {
            log.touming = "1";
        }

        //打开页面
        if (isdownload == 1) {
            // The bean carries the encoded report data so AdDownloader can send its stage reports;
            // reqtype is fixed at "2".
            AdDownloadInfoBean info = new AdDownloadInfoBean();
            info.setReporturlapi(reporturlapi);
            info.setReporturl(adInfo.reporturl);
            info.setGdturl(adInfo.gdturl);
            info.setAdv_id(advid);
            info.setReqtype("2");
            info.setPgnum(pagenum);
            info.setIsclientreport(ResUtils.intToString(isclientreport));
            info.setIsdownload(ResUtils.intToString(isdownload));
            info.setBookid(bookid);
            info.setTopic(adInfo.topic);
            info.setIsretreatad(isretreatad);

            // ggtype 1 shows the landing page (except on the "open" page type) and downloads
            // adInfo.downloadurl. ggtype 0 downloads the click url itself and opens no page.
            if (ggtype == 1) {
                if (!"open".equals(pagetype)) {
                    BookWebActivity.startWeb(AppContext.getContext(), gdturl, "", log);
                }
                AdDownloader.getInstance().download(adInfo.downloadurl, info);
            } else if (ggtype == 0){
                AdDownloader.getInstance().download(url, info);
            }
        } else {
            // Non-download ads open the coordinate-filled url unless pagetype is "open".
            if (!"open".equals(pagetype)) {
                BookWebActivity.startWeb(AppContext.getContext(), gdturl, "", log);
            }
        }
    }


    /**
     * Subclasses override this to supply the isretreatad value used in click and exposure reports.
     */
    protected String getIsretreatad() {
        return "0";
    }

    /**
     * Only pagetype, pagenum, bookid, log and the four coordinates come from the arguments. url,
     * ggtype, clickrep, advid, isdownload, reporturlapi and isclientreport are read from adInfo,
     * and isretreatad from getIsretreatad.
     */
    public void reportClick(String url, float x, float y, float x2, float y2,
                             int ggtype, List<String> clickrep, String advid, String pagetype,
                             String pagenum, int isdownload, String bookid,
                             String reporturlapi, int isclientreport, ActiveLogInfo log) {
        handleAdClick(adInfo.url, x, y, x2, y2, adInfo.ggtype, adInfo.clickrep, adInfo.advid,
                pagetype, pagenum, adInfo.isdownload, bookid, adInfo.reporturlapi,
                adInfo.isclientreport, log, getIsretreatad());
    }


    public void openWebPage(String url) {
        ActiveLogInfo log = new ActiveLogInfo();
        log.touming = "1";
        BookWebActivity.startWeb(AppContext.getContext(), url, "", log);
    }

    /**
     *   绑定一个view上的点击事件，在view上需要响应广告点击时绑定这个基类上的事件处理器
     */
    public void bindTouchListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // The down point lives in the listener and survives between events. A release without
            // a preceding down reports -999 for both coordinates, the same sentinel used for
            // shows.
            private float x = -999, y = -999;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x2 = 0, y2 = 0;

               switch (event.getAction()) {
                   case MotionEvent.ACTION_UP:
                       x2 = event.getX();
                       y2 = event.getY();
                       ActiveLogInfo log = new ActiveLogInfo();
                       reportClick(adInfo.url, x, y, x2, y2, adInfo.ggtype, adInfo.clickrep, adInfo.advid,
                               adInfo.pagetype, adInfo.pagenum, adInfo.isdownload, adInfo.bookid,
                               adInfo.reporturlapi, adInfo.isclientreport, log);
                       // Subclass hook, called after the click has been reported and dispatched.
                       onAdClicked();
                       break;

                   case MotionEvent.ACTION_DOWN:
                       x = event.getX();
                       y = event.getY();
               }

                // Returning true consumes every event, so the view's own click handling does not
                // run.
                return true;
            }
        });
    }


    /**
     *  广告点击后的回调，默认不处理
     */
    protected void onAdClicked() {
    }

    /**
     *   广告展示上报
     * @param pagenum  页码
     */
    public void reportAdShow(final String pagetype, final String pagenum, final String rate, final String dspabid) {
        // Network availability and adInfo are checked when the runnable fires, 1000 ms later.
        // ggtype 1 sends reportGgAd for every show tracker, then every in-view tracker, each with
        // the encoded raw url.
        AppContext.postDelayed(new Runnable() {


            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {

                    if (adInfo.ggtype == 1) {
                        String encodedUrl = "";

                        try {
                            encodedUrl = URLEncoder.encode(adInfo.url, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (adInfo.showrep != null && adInfo.showrep.size() > 0) {
                            for (int i = 0; i < adInfo.showrep.size(); i++) {
                                reporter.reportGgAd(adInfo.showrep.get(i), encodedUrl, adInfo.advid,
                                        pagetype, pagenum, ResUtils.intToString(adInfo.isdownload),
                                        rate, dspabid);
                            }
                        }

                        if (adInfo.inviewrep != null && adInfo.inviewrep.size() > 0) {
                            for (int i = 0; i < adInfo.inviewrep.size(); i++) {
                                reporter.reportGgAd(adInfo.inviewrep.get(i), encodedUrl, adInfo.advid,
                                        pagetype, pagenum, ResUtils.intToString(adInfo.isdownload),
                                        rate, dspabid);
                            }
                        }
                    } else if (adInfo.ggtype == 0){
                        // ggtype 0 encodes the tab-joined show trackers and a url whose
                        // coordinates are all -999. It then sends impressions with stage codes
                        // "99" and "1" in that order, and also requests each tracker when
                        // isclientreport is 1.
                        String showUrl = ResUtils.join(adInfo.showrep, "\t");
                        String downUrl = adInfo.url;

                        try {
                            showUrl = URLEncoder.encode(showUrl, "UTF-8");
                            downUrl = URLEncoder.encode(
                                    AdHelper.replaceDownloadCoords(adInfo.url, -999, -999, -999, -999), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        reporter.reportAdImpression(adInfo.reporturlapi, showUrl, downUrl,
                                adInfo.advid, "99", pagenum,
                                ResUtils.intToString(adInfo.isclientreport), ResUtils.intToString(adInfo.isdownload),
                                rate, dspabid);
                        reporter.reportAdImpression(adInfo.reporturlapi, showUrl, downUrl,
                                adInfo.advid, "1", pagenum,
                                ResUtils.intToString(adInfo.isclientreport), ResUtils.intToString(adInfo.isdownload),
                                rate, dspabid);

                        if (adInfo.isclientreport == 1) {
                            if (adInfo.showrep != null && adInfo.showrep.size() > 0) {
                                for (int i = 0; i < adInfo.showrep.size(); i++) {
                                    reporter.reportEvent(adInfo.showrep.get(i));
                                }
                            }
                        }
                    }

                }
            }
        }, 1000);
    }


    /**
     * Passes the subclass's getIsretreatad value in reportAdShow's dspabid slot.
     */
    public void reportAdExposure(String pagetype, String pagenum, String rate) {
        reportAdShow(pagetype, pagenum, rate, getIsretreatad());
    }



    /**
     * Delayed by 1000 ms like reportAdShow; adInfo.url and objectType are each passed twice.
     * Differs from reportInteractiveAdEvent only in calling reportNewsAdShow instead of
     * reportNewsAdUrl.
     */
    public void reportAdEvent(final String objectid, final String objectType, final String pageName, final int position) {
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    reporter.reportNewsAdShow(objectid, adInfo.url, objectType, objectType,
                            adInfo.topic, adInfo.url, pageName, position);
                }
            }
        }, 1000);
    }

    public void reportInteractiveAdEvent(final String objectid, final String objectType, final String pageName, final int position) {
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    reporter.reportNewsAdUrl(objectid, adInfo.url, objectType, objectType,
                            adInfo.topic, adInfo.url, pageName, position);
                }
            }
        }, 1000);
    }

    public void setHideListener(HideListener listener) {
        this.hideListener = listener;
    }
}
