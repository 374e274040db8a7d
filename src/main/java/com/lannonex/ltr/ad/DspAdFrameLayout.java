/*
 * Shows one ad (cover image, title, tag and close button) in an inflated layout and drives its
 * impression and click reporting. load inflates the layout once, finds the child views and starts
 * an AdReporter for the type string "1", "2" or "3", casting this view to the matching callback
 * interface. bindAd, one of the callbacks this class implements, sizes and fills the views from
 * the ad bean, sends impression reports one second later, and on each finger lift sends click
 * reports in the background and opens the click target in a web activity. refresh starts the
 * reporter again only after markReady has run and while the close button has not been pressed.
 */
package com.lannonex.ltr.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.callback.AdCallbacks;
import com.lannonex.ltr.ad.report.AdReporter;
import com.lannonex.ltr.ad.bean.AdDownloadInfoBean;
import com.lannonex.ltr.ad.bean.AdInfoBean;
import com.lannonex.ltr.usercenter.view.cropiwa.util.DimenUtils;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.util.TaskRunner;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novel.ui.readerengine.PageFactory;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.HashUtils;
import com.lannonex.novellibrary.utils.net.NetworkUtils;
import com.lannonex.novellibrary.utils.text.StringUtils;

import java.net.URLEncoder;
import java.util.List;

public class DspAdFrameLayout extends FrameLayout
        implements AdCallbacks.FeedCallback, AdCallbacks.BannerCallback, AdCallbacks.DetailCallback{
    private Context context;
    /**
     * Set by the one-time inflate in findViews. Because inflate is given this layout as its
     * parent, the returned view is this layout itself, so hiding adView hides the whole widget.
     */
    private View adView;
    private ImageView coverImage;
    private FrameLayout containerLayout; // For dsp feed ads
    private String adType;
    private ImageView closeButton;// For dsp feed ads
    private TextView titleView; // For dsp feed ads
    private TextView tagView; // For dsp feed ads
    /**
     * Set false by load and true by markReady; refresh reports again only while this is true.
     */
    private boolean adReady;
    private int form;
    private PageFactory pageFactory;
    /**
     * Taken once from the display metrics at construction; calcWidth subtracts padding from this
     * value rather than from ScreenUtils.
     */
    private int screenWidth;
    /**
     * Cleared for good when the close button is pressed, so later refresh calls send nothing.
     */
    private boolean showAd = true;
    /**
     * Replaced by each reportImpression with a known type; the click and impression reports sent
     * from bindAd go through whichever reporter is current when they run.
     */
    private AdReporter reporter;

    public DspAdFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public DspAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DspAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Must run before bindAd or refresh can do useful work: it resets readiness, sets up the views
     * and starts the reporter for the given type string.
     */
    public void load(String adtype, String position) {
        this.adReady = false;
        this.adType = adtype;
        findViews();
        reportImpression(position);
    }

    private void findViews() {
        // Inflating only on the first load stops repeated loads from adding a second copy of the
        // layout; the lookups below still run each time.
        if (null == adView) {
            adView = LayoutInflater.from(context).inflate(R.layout.feed_dsp_origin_layout, this);
        }
        coverImage = findViewById(R.id.feed_dsp_orgin_iv_main);
        containerLayout = findViewById(R.id.feed_dsp_orgin_fl_container);
        closeButton = findViewById(R.id.bannerAdClose);
        titleView = findViewById(R.id.feed_dsp_orgin_iv_title);
        tagView = findViewById(R.id.adTag);
    }

    private void reportImpression(String position) {
        if (null != adView) {
            try {
                // Only "1", "2" and "3" create a reporter, and any other type leaves the earlier
                // one in place. Each branch casts this to a different callback interface so that
                // the matching AdReporter constructor is chosen.
                if ("1".equals(adType)) {
                    reporter = new AdReporter((AdCallbacks.FeedCallback) this);
                    reporter.start("detail", "1", "ADETAILBIGIMG", position);
                } else if ("2".equals(adType)) {
                    reporter = new AdReporter((AdCallbacks.DetailCallback) this);
                    reporter.start("detail", "2", "ADETAILBIGIMG", position);
                } else if ("3".equals(adType)) {
                    reporter = new AdReporter((AdCallbacks.BannerCallback) this);
                    reporter.start("detail", "3", "ADETAILBIGIMG", position);
                }
            } catch (Exception e) {
                // If creating or starting the reporter throws, the ad is hidden instead of staying
                // on screen empty.
                e.printStackTrace();
                adView.setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing until load has inflated the layout.
     */
    public void setIBackgroundColor(int color) {
        if (adView != null) {
            adView.setBackgroundColor(color);
        }
    }

    @Override
    public void bindAd(AdInfoBean adInfoBean, String position, String bookId) {
        // Each attribute is read from the bean by a fixed index through AdCallbacks. The local int
        // adType from index 7 hides the string field of the same name and chooses the report
        // format below.
        String coverImgUrl = AdCallbacks.getString(adInfoBean, 1);
        String clickUrl = AdCallbacks.getString(adInfoBean, 2);
        String advId = AdCallbacks.getString(adInfoBean, 3);
        String desc = AdCallbacks.getString(adInfoBean, 11);
        int adType = AdCallbacks.getInt(adInfoBean, 7);
        int isclientreport = AdCallbacks.getInt(adInfoBean, 9);
        int isdownload = AdCallbacks.getInt(adInfoBean, 10);
        String reportApi = AdCallbacks.getString(adInfoBean, 8);
        List reportList = AdCallbacks.getList(adInfoBean, 6);
        List impressUrlList = AdCallbacks.getList(adInfoBean, 4);
        List impressUrlList2 = AdCallbacks.getList(adInfoBean, 5);
        // One log object is shared by every click on this ad; each click sets touming on it before
        // opening the web page.
        ActiveLogInfo logInfo = new ActiveLogInfo();
        // An empty cover URL hides the whole ad. Otherwise the ad is shown, and the container and
        // image get the same size from calcWidth and calcHeight.
        if (!StringUtils.isEmpty(coverImgUrl)) {
            adView.setVisibility(VISIBLE);
            int width = calcWidth(position, adType);
            int height = calcHeight(position, adType);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(width, height);
            containerLayout.setLayoutParams(containerParams);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            coverImage.setLayoutParams(params);
            ImageLoader.display(AppContext.getContext(), coverImage, coverImgUrl, R.mipmap.imgeload_default);
            // Records the down point and, on lift, builds the click target from both points.
            // Returning true consumes every event, so no separate click listener on the image
            // runs.
            coverImage.setOnTouchListener(new OnTouchListener() {
                // Starting at -999 means a lift with no recorded press sends the not-captured
                // marker.
                private float downX = -999.0F;
                private float downY = -999.0F;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float upX = motionEvent.getX();
                            float upY = motionEvent.getY();
                            // -999 marks press-down coordinates that were not captured
                            String target = AdCallbacks.buildClickUrl(clickUrl,
                                    downX, downY, upX, upY);
                            // TaskRunner is given null as its input; reportClick ignores its
                            // argument and works only from the captured ad data, and its
                            // empty-string result goes to afterReport, which does nothing.
                            TaskRunner.execute(null, new TaskRunner.TaskCallback() {
                                @Override
                                public Object doInBackground(Object original) {
                                    return reportClick((String) original);
                                }

                                @Override
                                public void onPostExecute(Object result) {
                                    afterReport((String) result);
                                }

                                public String reportClick(String newClickUrl) {
                                    // Offline, nothing is reported, but the web page below still
                                    // opens.
                                    if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                                        // Type 1 sends one report for each URL in the report list,
                                        // each carrying the encoded raw click URL rather than the
                                        // built target.
                                        if (adType == 1) {
                                            String encClickurl = "";
                                            try {
                                                encClickurl = URLEncoder.encode(clickUrl, "UTF-8");
                                            } catch (Exception x) {
                                                x.printStackTrace();
                                            }
                                            if (reportList != null && reportList.size() > 0) {
                                                for (int i = 0; i < reportList.size(); i++) {
                                                    reporter.report((String) reportList.get(i), encClickurl, advId, "detail", position,StringUtils.toStr(isdownload),bookId);
                                                }
                                            }
                                        } else if (adType == 0) {
                                            // Type 0 joins the report URLs with tabs, so [a, b]
                                            // becomes "a\tb", then URL-encodes that string and the
                                            // built target so one call carries them all. If
                                            // encoding fails, encClickUrl keeps the raw clickUrl
                                            // rather than the target.
                                            String reportUrls = StringUtils.join(reportList, "\t");
                                            String encClickUrl = clickUrl;
                                            try {
                                                reportUrls = URLEncoder.encode(reportUrls, "UTF-8");
                                                encClickUrl = URLEncoder.encode(target, "UTF-8");
                                            } catch (Exception x) {
                                                x.printStackTrace();
                                            }
                                            // For downloadable ads, the report details are stored
                                            // in the shared AdCallbacks.downloadMap under a hash
                                            // of the click target, and downloadKey is set to that
                                            // same hash.
                                            if (isdownload == 1){
                                                AdDownloadInfoBean downloadInfoBean = new AdDownloadInfoBean();
                                                downloadInfoBean.setReporturlapi(reportApi);
                                                downloadInfoBean.setReporturl(reportUrls);
                                                downloadInfoBean.setGdturl(encClickUrl);
                                                downloadInfoBean.setAdv_id(advId);
                                                downloadInfoBean.setReqtype("2");
                                                downloadInfoBean.setPgnum(position);
                                                downloadInfoBean.setIsclientreport(StringUtils.toStr(isclientreport));
                                                downloadInfoBean.setIsdownload(StringUtils.toStr(isdownload));
                                                downloadInfoBean.setBookid(bookId);
                                                AdCallbacks.downloadKey = HashUtils.hash(target);
                                                AdCallbacks.downloadMap.put(AdCallbacks.downloadKey, downloadInfoBean);
                                            }
                                            reporter.report(reportApi, reportUrls, encClickUrl, advId, "2", position,StringUtils.toStr(isclientreport),StringUtils.toStr(isdownload),bookId);
                                        }
                                    }
                                    return "";
                                }

                                public void afterReport(String newClickUrl) {
                                }
                            });
                            // The page opens on the UI thread at once, without waiting for the
                            // background report to finish.
                            logInfo.touming = "1";
                            BookWebActivity.startWeb(AppContext.getContext(), target, "", logInfo);
                            break;
                    }
                    return true;
                }

            });
            // The title shows desc. The tag and close button are made visible only on this path,
            // when a cover URL exists.
            titleView.setVisibility(VISIBLE);
            titleView.setText(desc);
            tagView.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // showAd is cleared before hiding so that later refresh calls do not restart
                    // reporting.
                    showAd = false;
                    hide();
                }
            });

            // Impressions go out one second after binding, and only if the device is online at
            // bind time; the network check is not repeated when the delayed task runs.
            if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Type 1 reports each URL in both impression lists separately.
                        if (adType == 1) {
                            String encClickUrl = "";
                            try {
                                encClickUrl = URLEncoder.encode(clickUrl, "UTF-8");
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                            if (impressUrlList != null && impressUrlList.size() > 0) {
                                for (int i = 0; i < impressUrlList.size(); i++) {
                                    reporter.report((String) impressUrlList.get(i), encClickUrl, advId, "detail", position,StringUtils.toStr(isdownload),bookId);
                                }
                            }
                            if (impressUrlList2 != null && impressUrlList2.size() > 0) {
                                for (int i = 0; i < impressUrlList2.size(); i++) {
                                    reporter.report((String) impressUrlList2.get(i), encClickUrl, advId, "detail", position,StringUtils.toStr(isdownload),bookId);
                                }
                            }
                        } else if (adType == 0) {
                            // Type 0 sends the tab-joined impression URLs twice, with codes "99"
                            // and "1". The click URL is built with all four coordinates at -999
                            // because no touch has happened yet.
                            String reportUrls = StringUtils.join(impressUrlList, "\t");
                            String encClickUrl = clickUrl;
                            try {
                                reportUrls = URLEncoder.encode(reportUrls, "UTF-8");
                                encClickUrl = URLEncoder.encode(AdCallbacks.buildClickUrl(clickUrl,
                                        -999.0F, -999.0F,
                                        -999.0F, -999.0F)
                                        , "UTF-8");
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                            reporter.report(reportApi, reportUrls, encClickUrl, advId, "99", position,StringUtils.toStr(isclientreport),StringUtils.toStr(isdownload),bookId);
                            reporter.report(reportApi, reportUrls, encClickUrl, advId, "1", position,StringUtils.toStr(isclientreport),StringUtils.toStr(isdownload),bookId);
                        }
                    }
                }, 1000);
            }
        } else {
            adView.setVisibility(GONE);
        }
    }

    /**
     * Positions "1" and "3" use the construction-time screen width minus 28 dp of padding; "2" and
     * any other value use ScreenUtils' screen width. For example, if 28 dp is 84 px on a 1080 px
     * screen, position "1" gets 1080 - 84 = 996.
     */
    private int calcWidth(String position, int type) {
        int width = ScreenUtils.getScreenWidth();
        if ("1".equals(position)) {
            int padding = DimenUtils.dp2px(28);
            width = screenWidth - padding;
        } else if ("2".equals(position)) {
            width = ScreenUtils.getScreenWidth();
        } else if ("3".equals(position)) {
            int padding = DimenUtils.dp2px(28);
            width = screenWidth - padding;
        }
        return width;
    }

    /**
     * The height comes from the same width: half of it for "1" and "3" and three twentieths for
     * "2", each minus 15 dp. Any other position returns the full screen width, which gives a
     * square. For example, width 996 with 15 dp as 45 px gives 996 / 2 - 45 = 453, and width 1080
     * at position "2" gives 1080 * 3 / 20 - 45 = 117.
     */
    private int calcHeight(String position, int type) {
        int height = ScreenUtils.getScreenWidth();
        if ("1".equals(position)) {
            height = calcWidth(position, type) / 2 - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(15.0F);
        } else if ("2".equals(position)) {
            height = calcWidth(position, type) * 3 / 20 - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(15.0F);
        } else if ("3".equals(position)) {
            height = calcWidth(position, type) / 2 - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(15.0F);
        }
        return height;
    }

    /**
     * Always stores the new type, but restarts the reporter only once markReady has run and the ad
     * has not been closed.
     */
    public void refresh(String pos, String position) {
        this.adType = pos;
        if (adReady && showAd) {
            reportImpression(position);
        }
    }

    /**
     * Enables refresh until the next load resets it.
     */
    public void markReady() {
        this.adReady = true;
    }

    public void hide() {
        if (adView != null) {
            adView.setVisibility(GONE);
        }
    }

    public void setForm(int form) {
        this.form = form;
    }

    public void setPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

}
