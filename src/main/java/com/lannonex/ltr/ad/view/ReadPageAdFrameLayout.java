/*
 * Renders one in-reader ad card (main image, title, summary, button, logo) and decides which ad
 * fills it. showAd picks the source: a DSP result cached in dspInfoMap for the current position
 * key, or else onAdResponse with no DSP ad. That path takes the head of AdHelper's shared SDK
 * queue for the page type, then its DSP queue, and finally builds an interactive web ad (ggtype
 * 4). preloadAds clears the cache and requests a DSP ad for the next page, and onLoad stores that
 * result under its chapter key so a later showAd can reuse it. setPageFactory must be called
 * before showAd or preloadAds, because both read pageFactory.
 */
package com.lannonex.ltr.ad.view;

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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.AdHelper;
import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.BaseAdView;
import com.lannonex.ltr.ad.callback.AdCallbacks.AdClickCallback;
import com.lannonex.ltr.ad.callback.AdCallbacks.AdCloseCallback;
import com.lannonex.ltr.ad.callback.AdCallbacks.AdLoadCallback;
import com.lannonex.ltr.ad.callback.AdCallbacks.AdShowCallback;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.ad.bean.ReadPageDspInfo;
import com.lannonex.ltr.ad.bean.SdkAdInfoBean;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookPageBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.ui.readerengine.PageFactory;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements all four callback interfaces so the same instance can be passed to AdRequester under
 * whichever callback type a constructor overload expects, as the casts here and in the book-end
 * subclass show.
 */
public class ReadPageAdFrameLayout extends BaseAdView implements AdClickCallback, AdCloseCallback, AdShowCallback, AdLoadCallback {
    protected ImageView mainImage;
    protected FrameLayout containerLayout;
    protected ImageView hindImage;
    protected LinearLayout adNormalLayout;
    private ImageView logoView;
    private TextView titleView;
    private TextView summaryView;
    private TextView tagView;
    private TextView buttonView;

    private RelativeLayout topLayout;
    private View lineView;
    private RelativeLayout bottomLayout;

    /**
     * Created in initViews with this view as its AdLoadCallback; subclasses may replace it.
     */
    protected AdRequester adLoader;
    private PageFactory pageFactory;
    /**
     * Set when an SDK ad is registered and cleared on the first onAdShow, so one bind reports
     * exposure at most once even if the SDK signals show again.
     */
    private boolean exposePending;
    private int screenWidth;


    private Context context;
    private View rootView;
    private SdkAdInfoBean currentAdInfo = null;
    /**
     * When false, dispatchTouchEvent drops every touch, so the card cannot be tapped.
     */
    private boolean viewShown = true;

    public ReadPageAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The shorter constructors chain into the three-argument one and then call initViews again;
     * the rootView null check makes those extra calls no-ops, so the layout is inflated once.
     */
    public ReadPageAdFrameLayout(@NonNull Context context) {
        this(context, null);
        this.context = context;
        initViews();
    }

    public ReadPageAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initViews();
    }

    private void initViews() {
        if (rootView == null) {
            // Inflating with this view as root attaches the layout directly, which is why the
            // later findViewById calls on this view find the inflated children.
            rootView = LayoutInflater.from(context).inflate(R.layout.read_page_ad_view, this);
            adNormalLayout = (LinearLayout) rootView.findViewById(R.id.llAdNormal);
            mainImage = (ImageView) findViewById(R.id.feed_orgin_iv_main);
            containerLayout = (FrameLayout) findViewById(R.id.feed_orgin_fl_container);
            logoView = (ImageView) findViewById(R.id.feed_orgin_iv_adlogo);
            titleView = (TextView) findViewById(R.id.feed_orgin_iv_title);
            summaryView = (TextView) findViewById(R.id.feed_orgin_iv_summary);
            tagView = (TextView) findViewById(R.id.feed_orgin_iv_tag);
            buttonView = (TextView) findViewById(R.id.feed_orgin_iv_button);
            topLayout = (RelativeLayout) findViewById(R.id.feed_orgin_iv_top);
            lineView = findViewById(R.id.feed_orgin_iv_line);
            bottomLayout = (RelativeLayout) findViewById(R.id.feed_orgin_iv_bottom);
            adLoader = new AdRequester((AdLoadCallback) this);
            hindImage = (ImageView) findViewById(R.id.im_hind_view);
        }
    }

    /**
     * Chooses between a cached preload result and the queue/fallback path. Only adType 1 with all
     * DSP enabled looks in dspInfoMap. A cached entry is used only if isDspInfoValid accepts it,
     * and then its own pagetype and pagenum replace the caller's. Every other case calls
     * onAdResponse with a null ad and isPreload false.
     */
    public void showAd(final String pagetype, final String pagenum, final String bookId, int adType, boolean isPreload) {
        adNormalLayout.setVisibility(VISIBLE);
        // Clearing the flag here means a preload result that arrives later is ignored by onLoad,
        // unless a valid cached entry below sets the flag back to true.
        dspAdReady = false;
        if (adType == 1 && AdManager.getInstance().isAllDspEnabled()) {
            ReadPageDspInfo info = dspInfoMap.get(pageFactory.getPositionKey());
            if (isDspInfoValid(info)) {
                dspAdReady = true;
                onAdResponse(info.mDspAdInfo, info.pagetype, info.pagenum, bookId, isPreload);
            } else {
                onAdResponse(null, pagetype, pagenum, bookId, false);
            }
        } else {
            onAdResponse(null, pagetype, pagenum, bookId, false);
        }
    }

    /**
     * The map is looked up by position key, but the stored chapterInfoId is compared again with
     * the current key. A null entry, a null key or missing ad data all count as invalid.
     */
    public boolean isDspInfoValid(ReadPageDspInfo info) {
        return info != null && info.chapterInfoId != null &&
                info.chapterInfoId.equals(pageFactory.getPositionKey()) &&
                info.mDspAdInfo != null;
    }

    /**
     * Fills adInfo, then lays out and wires the card. A non-preload call with no usable DSP ad
     * (null, or an empty adv_id) pulls from the queues for pagetype. A DSP ad with an id, or any
     * DSP ad in a preload call, is bound directly. A preload call with no DSP ad binds nothing, so
     * the card renders whatever adInfo already holds.
     */
    @Override
    public void onAdResponse(DspAdInfoBean.DataBean mDspAdInfo, final String pagetype, final String pagenum, final String bookId, boolean isPreload) {
        adInfo.bookid = bookId;
        adInfo.pagenum = pagenum;
        adInfo.pagetype = pagetype;
        if (!isPreload && (mDspAdInfo == null || ResUtils.isEmpty(mDspAdInfo.getAdv_id()))) {
            if ("neiye_chapter_middle".equals(pagetype)) {
                // The AdHelper lists are static and shared, so the head entry is read and then
                // removed, and the next card to ask gets the next entry. SDK entries are also kept
                // in currentAdInfo.
                if (AdHelper.sdkSplashAds != null && AdHelper.sdkSplashAds.size() > 0) {
                    currentAdInfo = AdHelper.sdkSplashAds.get(0);
                    bindSdkAd(currentAdInfo);
                    AdHelper.sdkSplashAds.remove(0);
                } else if (AdHelper.dspInterstitialAds != null && AdHelper.dspInterstitialAds.size() > 0) {
                    bindDspAd(AdHelper.dspInterstitialAds.get(0));
                    AdHelper.dspInterstitialAds.remove(0);
                } else {
                    // Fallback when both queues are empty: an interactive web ad (ggtype 4). Its
                    // URL is the interactive endpoint plus a per-placement suffix, with a fixed
                    // topic, an empty summary and isdownload 0.
                    adInfo.url = ApiEndpoints.interactiveAdUrl + "mpwxf_chaptermiddle";
                    adInfo.ggtype = 4;
                    adInfo.summary = "";
                    adInfo.isdownload = 0;
                    adInfo.topic = "实时提醒！抢红包啦！";

                }
            } else if ("neiye_chapter_end".equals(pagetype)) {
                if (AdHelper.sdkInterstitialAds != null && AdHelper.sdkInterstitialAds.size() > 0) {
                    currentAdInfo = AdHelper.sdkInterstitialAds.get(0);
                    bindSdkAd(currentAdInfo);
                    AdHelper.sdkInterstitialAds.remove(0);
                } else if (AdHelper.dspFeedAds != null && AdHelper.dspFeedAds.size() > 0) {
                    bindDspAd(AdHelper.dspFeedAds.get(0));
                    AdHelper.dspFeedAds.remove(0);
                } else {
                    adInfo.url = ApiEndpoints.interactiveAdUrl + "mpwxf_chapterend";
                    adInfo.ggtype = 4;
                    adInfo.summary = "";
                    adInfo.isdownload = 0;
                    adInfo.topic = "实时提醒！抢红包啦！";
                }
            } else if ("bookend".equals(pagetype)) {
                if (AdHelper.sdkFeedAds != null && AdHelper.sdkFeedAds.size() > 0) {
                    currentAdInfo = AdHelper.sdkFeedAds.get(0);
                    bindSdkAd(currentAdInfo);
                    AdHelper.sdkFeedAds.remove(0);
                } else if (AdHelper.dspVideoAds != null && AdHelper.dspVideoAds.size() > 0) {
                    bindDspAd(AdHelper.dspVideoAds.get(0));
                    AdHelper.dspVideoAds.remove(0);
                } else {
                    adInfo.url = ApiEndpoints.interactiveAdUrl + "mpwxf_bookend";
                    adInfo.ggtype = 4;
                    adInfo.summary = "";
                    adInfo.isdownload = 0;
                    adInfo.topic = "实时提醒！抢红包啦！";
                }
            }
            // Runs on every non-preload queue path, including an unknown pagetype where nothing
            // was bound, so AdManager is asked for chapter ads after any entry may have been
            // consumed.
            AdManager.getInstance().loadChapterAds();
        } else if (mDspAdInfo != null) {
            bindDspAd(mDspAdInfo);
        }
        ActiveLogInfo act = new ActiveLogInfo();
        // The main image stays invisible until a remote image loads or fails, so the card shows no
        // image while the new one loads.
        mainImage.setVisibility(INVISIBLE);
        rootView.setVisibility(VISIBLE);
        lineView.setVisibility(VISIBLE);
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        tagView.setVisibility(VISIBLE);
        // For neiye_chapter_middle page 1, on a 1080 px screen where 28dp is 84 px, the width is
        // 996 and the height 498. The params are replaced only when the width changed, so repeated
        // binds on the same placement skip the relayout.
        int adWidth = getAdWidth(pagetype, pagenum);
        if (containerLayout.getLayoutParams().width != adWidth) {
            int adHeight = getAdHeight(adWidth, pagetype, pagenum);
            LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(adWidth, adHeight);
            FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(adWidth, adHeight);
            containerLayout.setLayoutParams(fl);
            mainImage.setLayoutParams(parames);
        }
        if (adInfo.ggtype != 4) {
            // Both listener methods return false, which leaves Glide to set the loaded image or
            // error drawable itself. The listener only reveals the view.
            ImageLoader.load(AppContext.getContext(), mainImage, adInfo.imgurl, R.mipmap.imgeload_default, new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                    mainImage.setVisibility(VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mainImage.setVisibility(VISIBLE);
                    return false;
                }
            });
        } else {
            // Interactive ads use a bundled drawable chosen by page type. Any type other than
            // bookend and chapter end, including chapter middle, gets the middle icon. The view is
            // shown at once because no remote load is involved.
            if ("bookend".equals(pagetype)) {
                ImageLoader.load(AppContext.getContext(), mainImage, R.drawable.book_end_ad_icon);
            } else if ("neiye_chapter_end".equals(pagetype)) {
                ImageLoader.load(AppContext.getContext(), mainImage, R.drawable.charpter_end_ad_icon);
            } else {
                ImageLoader.load(AppContext.getContext(), mainImage, R.drawable.book_midddle_ad_icon);
            }
            mainImage.setVisibility(VISIBLE);
        }

        // ggtype 2 reports through the SDK callbacks below. ggtype 4 reports via reportInteractiveAdEvent,
        // with 1 on bind and 2 on tap. All other types report exposure at bind.
        if (adInfo.ggtype != 2) {
            if (adInfo.ggtype != 4) {
                bindTouchListener(rootView);
                reportAdExposure(pagetype, pagenum, bookId);
            } else {
                // Clearing the touch listener stops one set by bindTouchListener in an earlier
                // bind from handling taps on this card.
                rootView.setOnTouchListener(null);
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportInteractiveAdEvent(pagetype, pagenum, bookId, 2);
                        openWebPage(adInfo.url);
                    }
                });
                reportInteractiveAdEvent(pagetype, pagenum, bookId, 1);
            }
        } else {
            // If feedAd is null, no listener is registered, so this bind sends no exposure or
            // click reports.
            exposePending = true;
            rootView.setOnTouchListener(null);
            if (feedAd != null) {
                List<View> clickViews = new ArrayList<>();
                clickViews.add(rootView);
                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(rootView);
                // The root view is both the click view and the creative view, so a tap anywhere on
                // the card reaches one of the click callbacks, and each reports event 2.
                feedAd.registerViewForInteraction((ViewGroup) rootView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        reportAdEvent(pagetype, pagenum, bookId, 2);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        reportAdEvent(pagetype, pagenum, bookId, 2);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (exposePending) {
                            reportAdEvent(pagetype, pagenum, bookId, 1);
                            exposePending = false;
                        }
                    }
                });
            }
        }
        titleView.setText(adInfo.topic);
        summaryView.setText(adInfo.summary);
        // Only isdownload == 1 gets the download label; any other value gets the details label.
        if (adInfo.isdownload == 1) {
            buttonView.setText("立即下载");
        } else {
            buttonView.setText("查看详情");
        }
        // ggtype 2 shows the bundled SDK icon, 0 loads logourl and 1 hides the logo. Other types,
        // such as 4, leave the logo's visibility as the previous bind set it.
        if (adInfo.ggtype == 2) {
            logoView.setVisibility(VISIBLE);
            ImageLoader.loadDirect(AppContext.getContext(), logoView, R.drawable.sdk_defaule_icon);
        } else if (adInfo.ggtype == 0) {
            logoView.setVisibility(VISIBLE);
            ImageLoader.load(AppContext.getContext(), logoView, adInfo.logourl, R.mipmap.imgeload_default);
        } else if (adInfo.ggtype == 1) {
            logoView.setVisibility(GONE);
        }
    }

    /**
     * Handles a preloaded DSP result. It returns early if the views are not inflated, and does
     * nothing unless dspAdReady is still true, which preloadAds sets and showAd may clear. The
     * result is bound at once, but it is cached under chapterInfoId, and its image loaded, only if
     * binding produced a non-empty image URL. showAd can then reuse it when the reader reaches
     * that position.
     */
    @Override
    public void onLoad(DspAdInfoBean.DataBean mDspAdInfo, String chapterInfoId, String pagetype, String pagenum) {
        if (containerLayout == null) {
            return;
        }
        if (dspAdReady) {
            bindDspAd(mDspAdInfo);
            if (!ResUtils.isEmpty(adInfo.imgurl)) {
                ReadPageDspInfo info = new ReadPageDspInfo();
                info.chapterInfoId = chapterInfoId;
                info.mDspAdInfo = mDspAdInfo;
                info.pagetype = pagetype;
                info.pagenum = pagenum;
                int adWidth = 0;
                adWidth = getAdWidth(pagetype, pagenum);
                if (containerLayout.getLayoutParams().width != adWidth) {
                    int adHeight = getAdHeight(adWidth, pagetype, pagenum);
                    LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(adWidth, adHeight);
                    FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(adWidth, adHeight);
                    containerLayout.setLayoutParams(fl);
                    mainImage.setLayoutParams(parames);
                }
                dspInfoMap.put(chapterInfoId, info);
                ImageLoader.loadDirect(AppContext.getContext(), mainImage, adInfo.imgurl, R.mipmap.imgeload_default);
            }
        }
    }

    /**
     * Looks one page ahead. If the next page exists, all DSP is enabled and the page is a
     * chapter-middle or chapter-end ad page, it asks adLoader for a DSP ad keyed by the position
     * one page ahead. isAdPage is checked first, so a page flagged both ways is treated as chapter
     * middle. dspAdReady is set even when no request is made.
     */
    public void preloadAds() {
        dspAdReady = true;
        dspInfoMap.clear();
        BookPageBean page = pageFactory.getPage(pageFactory.getPageIndex() + 1);
        if (page != null) {
            if (AdManager.getInstance().isAllDspEnabled()) {
                if (page.isAdPage) {
                    adLoader.loadDspAd("neiye_chapter_middle", "1", "ACHAPTERMIDDLE", pageFactory.getPositionKeyOffset(1));
                } else if (page.isLastAdPage) {
                    adLoader.loadDspAd("neiye_chapter_end", "3", "ACHAPTEREND", pageFactory.getPositionKeyOffset(1));
                }
            }
        }
    }

    /**
     * Fixed 88dp width used only for bookdetail_ad1 page 1. getAdWidth declares a local with the
     * same name, hence this.adWidth there.
     */
    private int adWidth = (int) ScreenUtils.dp2px(88f);
    /**
     * Subtracted from the screen width for the three in-reader placements.
     */
    private int adMargin = (int) ScreenUtils.dp2px(28f);

    /**
     * Refreshes screenWidth from the current display metrics on each call. pagenum must match
     * exactly, so chapter end is sized only for pagenum 3; any pair not listed gets
     * ScreenUtils.getDefaultSize().
     */
    protected int getAdWidth(String pagetype, String pagenum) {
        screenWidth = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
        int adWidth = ScreenUtils.getDefaultSize();
        if ("bookdetail_ad1".equals(pagetype) && "1".equals(pagenum)) {
            adWidth = this.adWidth;
        } else if ("neiye_chapter_middle".equals(pagetype) && "1".equals(pagenum)) {
            adWidth = screenWidth - adMargin;
        } else if ("neiye_chapter_end".equals(pagetype) && "3".equals(pagenum)) {
            adWidth = screenWidth - adMargin;
        } else if ("bookend".equals(pagetype) && "1".equals(pagenum)) {
            adWidth = screenWidth - adMargin;
        }
        return adWidth;

    }

    /**
     * Each listed placement is 2:1, and integer division rounds down (width 997 gives height 498).
     * Any other pair gets the default size and ignores adWidth.
     */
    protected int getAdHeight(int adWidth, String pagetype, String pagenum) {
        int adHeight = ScreenUtils.getDefaultSize();
        if ("bookdetail_ad1".equals(pagetype) && "1".equals(pagenum)) {
            adHeight = adWidth / 2;
        } else if ("neiye_chapter_middle".equals(pagetype) && "1".equals(pagenum)) {
            adHeight = adWidth / 2;
        } else if ("neiye_chapter_end".equals(pagetype) && "3".equals(pagenum)) {
            adHeight = adWidth / 2;
        } else if ("bookend".equals(pagetype) && "1".equals(pagenum)) {
            adHeight = adWidth / 2;
        }
        return adHeight;
    }

    /**
     * Filled by onLoad under chapterInfoId, read by showAd with the current position key, and
     * cleared by each preloadAds.
     */
    protected Map<String, ReadPageDspInfo> dspInfoMap = new HashMap<>();
    /**
     * True from preloadAds until the next showAd, or after showAd found a valid cached entry;
     * onLoad acts only while it is true.
     */
    protected boolean dspAdReady = false;

    public void setIBackgroundColor(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }


    public void setPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

    public void setViewIsShow(boolean viewShown) {
        this.viewShown = viewShown;
    }

    /**
     * Returning false without calling super means neither this view nor its children handle the
     * event, so the parent treats it as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewShown) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }
}
