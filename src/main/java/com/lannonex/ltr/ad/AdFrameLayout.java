/*
 * Shows one book-detail ad card inside an inflated layout and reports its exposure and clicks.
 * showAd or refreshAd choose between an SDK request through AdRequester and the cached path in
 * onAdResponse. That path binds a DSP bean when one is given. Otherwise it takes the head of the
 * shared SDK cache, then the DSP cache, then an in-app activity placeholder, and asks AdManager to
 * refill the caches. onAdResponse then sizes the card for the slot and wires tracking by
 * adInfo.ggtype: SDK interaction registration, a click listener, or a touch listener. canRefresh
 * is set by allowRefresh and cleared by showAd, and it gates refreshAd.
 */
package com.lannonex.ltr.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.ad.bean.SdkAdInfoBean;
import com.lannonex.ltr.ad.callback.AdCallbacks.AdClickCallback;
import com.lannonex.ltr.ad.callback.AdCallbacks.AdCloseCallback;
import com.lannonex.ltr.ad.callback.AdCallbacks.AdLoadCallback;
import com.lannonex.ltr.ad.callback.AdCallbacks.AdShowCallback;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.ltr.usercenter.view.cropiwa.util.DensityUtils;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.lannonex.novellibrary.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdFrameLayout extends BaseAdView implements AdClickCallback, AdCloseCallback, AdShowCallback, AdLoadCallback {
    private LinearLayout adBookdetailLayout;
    private FrameLayout feedContainer;
    private ImageView mainImage;
    private ImageView logoImage;
    private TextView titleView, summaryView, tagView, buttonView;
    private RelativeLayout rightContainer;
    private View rootView;
    private Context context;
    /**
     * Set when a ggtype 2 ad is registered and cleared on its first onAdShow, so one exposure is
     * reported per bind even if the SDK calls onAdShow again.
     */
    private boolean interactionRegistered;
    private int form;
    private SdkAdInfoBean currentAd = null;
    private String slotId, slotType, slotTag;
    /**
     * False after every showAd; only allowRefresh turns it on, and refreshAd loads nothing while
     * it is false.
     */
    private boolean canRefresh;
    private boolean adEnabled = true;
    private boolean touchEnabled = true;
    /**
     * Replaced by a new requester on each loadSdkAd call, so this view holds only the latest one.
     */
    private AdRequester sdkLoader;

    /**
     * Left empty; this view binds ads through onAdResponse instead of this callback.
     */
    @Override
    public void onLoad(DspAdInfoBean.DataBean adBean, String slotId, String slotType, String slotTag) {
    }

    /**
     * The chain reaches the three-argument constructor, which already calls initViews; this extra
     * call only repeats the lookups, since initViews inflates only while rootView is null.
     */
    public AdFrameLayout(@NonNull Context context) {
        this(context, null);
        initViews();
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initViews();
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context must be stored before initViews, which inflates the layout from it.
        this.context = context;
        initViews();
    }

    public void showAd(String slotId, String ad_type, String position, int elementNum, boolean mergeReq) {
        // Undoes any earlier allowRefresh, so refreshAd does nothing until allowRefresh is called
        // again after this show.
        canRefresh = false;
        this.slotId = slotId;
        slotType = ad_type;
        slotTag = position;
        if (CloudConfigManager.getInstance().getBooleanSetting("bookdetail")) {
            adBookdetailLayout.setVisibility(View.VISIBLE);
            // The SDK request is made only for a single-element slot while all_dsp is on; e.g.
            // elementNum 2 takes the cached path even with all_dsp on.
            if (elementNum == 1 && AdManager.getInstance().isAllDspEnabled()) {
                loadSdkAd(position, mergeReq);
            } else {
                loadDspAd(slotId, ad_type, position);
            }
        } else {
            // With the bookdetail setting off, the card is hidden and no request or cache read
            // happens.
            adBookdetailLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        if (rootView == null) {
            // Inflating with this as root attaches the layout to this view, so rootView is this
            // view itself and the findViewById calls below search the same tree.
            rootView = LayoutInflater.from(context).inflate(R.layout.ad_frame_layout, this);
        }
        adBookdetailLayout = rootView.findViewById(R.id.llAdBookdetail);
        mainImage = findViewById(R.id.detail_feed_orgin_iv_main);
        feedContainer = findViewById(R.id.detail_feed_orgin_fl_container);
        logoImage = findViewById(R.id.detail_feed_orgin_iv_adlogo);
        titleView = findViewById(R.id.detail_feed_orgin_iv_title);
        summaryView = findViewById(R.id.detail_feed_orgin_iv_summary);
        tagView = findViewById(R.id.detail_feed_orgin_iv_tag);
        buttonView = findViewById(R.id.detail_feed_orgin_iv_button);
        rightContainer = findViewById(R.id.detail_feed_orgin_iv_right);
    }

    private void loadSdkAd(String bookId, boolean mergeReq) {
        cleanExpiredAds(bookId);
        if (rootView != null) {
            try {
                // The slot values are fixed here; only bookId and mergeReq come from the caller.
                sdkLoader = new AdRequester((AdCloseCallback) this);
                sdkLoader.requestAd("bookdetail_ad1", "1", "ABOOKDETAIL", bookId, mergeReq, 1000L, 1500L);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request hides the card with INVISIBLE, which unlike GONE keeps its
                // space in the layout.
                rootView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void loadDspAd(String slotId, String ad_type, String position) {
        // A null bean with dspDirect false makes onAdResponse serve from the caches instead of
        // binding a given ad.
        onAdResponse(null, slotId, ad_type, position, false);
    }

    public void setIBackgroundColor(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    @Override
    public void onAdResponse(final DspAdInfoBean.DataBean dspBean, final String slotId, final String ad_type, final String position, boolean dspDirect) {
        cleanExpiredAds(position);
        // && binds tighter than ||, so dspDirect true binds dspBean as given, even when it is
        // null; otherwise a bean is bound only if its adv_id is non-empty.
        if (dspDirect || dspBean != null && !ResUtils.isEmpty(dspBean.getAdv_id())) {
            bindDspAd(dspBean);
        } else {
            // 优先使用SDK广告，如果没有SDK广告，再使用DSP。
            if (AdHelper.sdkBannerAds != null && AdHelper.sdkBannerAds.size() > 0) { // 优先使用SDK广告
                // The head entry is bound and then taken off the shared list, so the next call
                // gets the following entry.
                currentAd = AdHelper.sdkBannerAds.get(0);
                bindSdkAd(currentAd);
                AdHelper.sdkBannerAds.remove(0);
            } else if (AdHelper.dspSplashAds != null && AdHelper.dspSplashAds.size() > 0) { // 没有SDK广告，就用DSP
                DspAdInfoBean.DataBean dspInfo = AdHelper.dspSplashAds.get(0);
                bindDspAd(dspInfo);
                AdHelper.dspSplashAds.remove(0);
            } else {
                // With both caches empty, adInfo is filled as an activity entry of ggtype 4
                // pointing at the interactive page for this slot; the switch below then shows a
                // local image instead of loading one.
                adInfo.ggtype = 4;
                adInfo.summary = "";
                adInfo.isdownload = 0;
                adInfo.url = ApiEndpoints.interactiveAdUrl + "mpwxf_bookdetail";
                adInfo.topic = "限时抢红包！惊喜等你拿！";
            }
            // Runs only on the cache path, topping up the detail lists and the other slots' lists
            // for later calls; a directly bound bean skips it.
            AdManager.getInstance().loadBookdetailAds();
        }
        // One log object is shared by every tap that the touch listener of this bind reports.
        final ActiveLogInfo logInfo = new ActiveLogInfo();
        rootView.setVisibility(View.VISIBLE);
        // For bookdetail_ad1 with type 1 this gives 88dp wide by half that high; e.g. at 3 px per
        // dp, 264 by 132 px.
        int width = getSlotWidth(slotId, ad_type), height = getSlotHeight(width, slotId, ad_type);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
        // Visibility and layout params are set again on every bind because the same views are
        // reused from ad to ad.
        rightContainer.setVisibility(View.VISIBLE);
        feedContainer.setLayoutParams(linearParams);
        mainImage.setLayoutParams(frameParams);
        tagView.setVisibility(View.VISIBLE);
        switch (adInfo.ggtype) {
            case 2: // TT广告
                ImageLoader.display(AppContext.getContext(), mainImage, adInfo.imgurl, R.mipmap.imgeload_default);
                // Clears a touch listener that an earlier image bind may have left, which would
                // otherwise consume each gesture on rootView.
                rootView.setOnTouchListener(null);
                List<View> clickViews = new ArrayList<>();
                clickViews.add(rootView);
                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(rootView);
                // Set before registration so that the first onAdShow reports one exposure (event
                // 1); later onAdShow calls do nothing until the next bind.
                interactionRegistered = true;
                feedAd.registerViewForInteraction((ViewGroup) rootView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (interactionRegistered) {
                            reportAdEvent(slotId, ad_type, position, 1);
                            interactionRegistered = false;
                        }
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // Both click callbacks report event 2, with no once-only guard.
                        reportAdEvent(slotId, ad_type, position, 2);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        reportAdEvent(slotId, ad_type, position, 2);
                    }
                });
                break;
            case 4: // 活动
                ImageLoader.displayResource(AppContext.getContext(), mainImage, R.drawable.book_bottom_ad_icon);
                // Same reset as in the SDK case; the click listener below reports event 2 and
                // opens adInfo.url in a web page.
                rootView.setOnTouchListener(null);
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportInteractiveAdEvent(slotId, ad_type, position, 2);
                        openWebPage(adInfo.url);
                    }
                });
                // The exposure for this activity card is reported at bind time rather than from a
                // callback.
                reportInteractiveAdEvent(slotId, ad_type, position, 1);
                break;
            default: // 默认图片广告
                ImageLoader.display(AppContext.getContext(), mainImage, adInfo.imgurl, R.mipmap.imgeload_default);
                // Returning true consumes the whole gesture, so no click listener on rootView
                // runs. The click is reported on ACTION_UP only, with the down coordinates kept
                // from ACTION_DOWN (-999 until then).
                rootView.setOnTouchListener(new OnTouchListener() {
                    private float x = -999, y = -999;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                x = event.getX();
                                y = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                float x2 = event.getX(), y2 = event.getY();
                                // adInfo is read when the tap ends, not when the listener is set,
                                // so the report uses whatever adInfo holds at that moment.
                                reportClick(adInfo.url, x, y, x2, y2,
                                        adInfo.ggtype, adInfo.clickrep,
                                        adInfo.advid, slotId, ad_type,
                                        adInfo.isdownload, position,
                                        adInfo.reporturlapi, adInfo.isclientreport, logInfo);
                                break;
                        }
                        return true;
                    }
                });
                //接口上报广告能见事件
                if (!dspDirect) {
                    // A directly bound DSP ad skips this exposure report; only binds with
                    // dspDirect false send it here.
                    reportAdExposure(slotId, ad_type, position);
                }
                break;
        }
        titleView.setText(adInfo.topic);
        summaryView.setText(adInfo.summary);
        // 下载类型: 1 下载
        buttonView.setText(adInfo.isdownload == 1 ? "立即下载" : "查看详情");
        // Types other than 2, 0 and 1, such as the placeholder's 4, leave logoImage as an earlier
        // bind set it; so does type 0 with an empty logourl.
        if (adInfo.ggtype == 2) { // TT强制显示logo
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setImageResource(R.drawable.sdk_defaule_icon);
        } else if (adInfo.ggtype == 0) {
            if (!ResUtils.isEmpty(adInfo.logourl)) {
                logoImage.setVisibility(View.VISIBLE);
                ImageLoader.display(AppContext.getContext(), logoImage, adInfo.logourl, R.mipmap.imgeload_default);
            }
        } else if (adInfo.ggtype == 1) {
            logoImage.setVisibility(View.GONE);
        }
    }

    private int getSlotWidth(String slotId, String ad_type) {
        // Screen width minus 28dp; e.g. a 1080 px screen at 3 px per dp gives 1080 - 84 = 996 px.
        int com_padding_5 = AppContext.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(28);
        // Any slot and type pair not matched below keeps this default size.
        int width = ScreenUtils.getDefaultSize();
        if ("bookdetail_ad1".equals(slotId) && "1".equals(ad_type)) { // 详情页
            // 88dp, e.g. 264 px at 3 px per dp.
            width = DensityUtils.dpToPx(88);
        } else if ("neiye_chapter_middle".equals(slotId) && "1".equals(ad_type)) { // 内页阅读间歇广告
            width = com_padding_5;
        } else if ("neiye_chapter_end".equals(slotId) && "3".equals(ad_type)) { // 内页章末广告
            width = com_padding_5;
        } else if ("bookend".equals(slotId) && "1".equals(ad_type)) { // 完结页广告
            width = com_padding_5;
        }
        return width;
    }

    /**
     * The first argument is the width from getSlotWidth, and known slots get half of it (264 → 132
     * px). Unknown slots use getDefaultSize() without halving.
     */
    private int getSlotHeight(int width, String slotId, String ad_type) {
        int height = ScreenUtils.getDefaultSize();
        if ("bookdetail_ad1".equals(slotId) && "1".equals(ad_type)) { // 详情页
            height = width / 2;
        } else if ("neiye_chapter_middle".equals(slotId) && "1".equals(ad_type)) { // 内页阅读间歇广告
            height = width / 2;
        } else if ("neiye_chapter_end".equals(slotId) && "3".equals(ad_type)) { // 内页章末广告
            height = width / 2;
        } else if ("bookend".equals(slotId) && "1".equals(ad_type)) { // 完结页广告
            height = width / 2;
        }
        return height;
    }

    public void refreshAd(String slotId, String slotCode, String idx, boolean mergeReq) {
        this.slotId = slotId;
        this.slotType = slotCode;
        // All three must hold: the bookdetail setting, an allowRefresh since the last showAd, and
        // adEnabled; otherwise the call only records slotId and slotType. slotTag is not updated,
        // idx serves as the position, and with no elementNum check all_dsp alone picks the SDK
        // request.
        if (CloudConfigManager.getInstance().getBooleanSetting("bookdetail") && canRefresh && adEnabled) {
            if (AdManager.getInstance().isAllDspEnabled()) {
                loadSdkAd(idx, mergeReq);
            } else {
                loadDspAd(slotId, slotCode, idx);
            }
        }
    }

    /**
     * Must be called after showAd for refreshAd to load anything.
     */
    public void allowRefresh() {
        canRefresh = true;
    }

    public void setForm(int form) {
        this.form = form;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touchEnabled false the whole gesture is refused, so neither rootView's listeners
        // nor the SDK registration receive it.
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
