/*
 * Shows the banner ad at the bottom of reader pages and lets the reader dismiss it per chapter.
 * loadAd takes the head of AdHelper's shared SDK queue, else its DSP queue, else builds an
 * interactive web ad, and then asks AdManager to load more bottom ads. bindAd fills the views and
 * wires click and exposure reporting under the fixed placement neiyechapterbottom, page 1.
 * Dismissal by the close button, an SDK click or closeAd hides the view, records the chapter as
 * false in the static dismissedPages map and notifies hideListener. setPageFactory must be called
 * before loadAd, since loading and binding read the chapter index and book id.
 */
package com.lannonex.ltr.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.AdHelper;
import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.BaseAdView;
import com.lannonex.ltr.ad.bean.SdkAdInfoBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.ui.readerengine.PageFactory;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.common.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadPageBottomAdFragment extends BaseAdView {
    /**
     * Static, so it is shared by every instance. Keys are chapter indexes as strings: true after
     * loadAd for the current chapter, false once the ad was dismissed in that chapter.
     */
    public static Map<String, Boolean> dismissedPages = new HashMap<>();
    private ImageView logoView;
    private ImageView closeView;
    private LinearLayout rootLayout;
    private View rootView;
    private TextView buttonView;
    private TextView summaryView;
    private TextView titleView;
    private ImageView imageView;
    private Context context;
    private PageFactory pageFactory;
    private int imageHeight;
    /**
     * Guards exposure reporting so each bind reports it at most once.
     */
    private boolean exposePending;
    private SdkAdInfoBean currentAdInfo = null;

    public ReadPageBottomAdFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The shorter constructors chain into the three-argument one and call initViews again; the
     * rootView null check keeps the layout inflated once.
     */
    public ReadPageBottomAdFragment(@NonNull Context context) {
        this(context, null);
        this.context = context;
        initViews();
    }

    public ReadPageBottomAdFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initViews();
    }

    public void setPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

    private void initViews() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.read_page_bottom_ad, this);
            rootLayout = (LinearLayout) findViewById(R.id.ll_bottom_root_ad);
            logoView = (ImageView) findViewById(R.id.im_bottom_logo);
            closeView = (ImageView) findViewById(R.id.im_bottom_close);
            buttonView = (TextView) findViewById(R.id.tv_bottom_btn);
            summaryView = (TextView) findViewById(R.id.tv_bottom_dsc);
            titleView = (TextView) findViewById(R.id.tv_bottom_title);
            imageView = (ImageView) findViewById(R.id.image_bottom);
            // Banner image height of 50dp in pixels; bindAd derives the width from it.
            imageHeight = ScreenUtils.dp2pxInt(50f);
        }
    }

    /**
     * Clears dismissedPages before marking the current chapter, so a dismissal recorded for an
     * earlier chapter is forgotten on each load. A queue entry, when used, is removed so the next
     * load takes the following one.
     */
    public void loadAd() {
        dismissedPages.clear();
        dismissedPages.put("" + pageFactory.getChapterIndex(), true);
        if (AdHelper.sdkVideoAds != null && AdHelper.sdkVideoAds.size() > 0) {
            currentAdInfo = AdHelper.sdkVideoAds.get(0);
            bindSdkAd(currentAdInfo);
            AdHelper.sdkVideoAds.remove(0);
            bindAd();
        } else if (AdHelper.dspNativeAds != null && AdHelper.dspNativeAds.size() > 0) {
            bindDspAd(AdHelper.dspNativeAds.get(0));
            AdHelper.dspNativeAds.remove(0);
            bindAd();
        } else {
            // Fallback when both queues are empty: an interactive web ad whose URL is the
            // interactive endpoint plus the bottom-banner suffix, with a fixed topic and an empty
            // summary and logo.
            adInfo.ggtype = 4;
            adInfo.summary = "";
            adInfo.isdownload = 0;
            adInfo.logourl = "";
            adInfo.url = ApiEndpoints.interactiveAdUrl + "mpwxf_chapterbottom";
            adInfo.topic = "实时提醒！抢红包啦！";
            bindAd();
        }
        AdManager.getInstance().loadChapterBottomAds();
    }

    /**
     * The placement values are fixed here rather than passed in, so every report from this view
     * uses neiyechapterbottom, page 1 and the current book id.
     */
    private void bindAd() {
        final String bookId = pageFactory.getBookId();
        adInfo.bookid = bookId;
        adInfo.pagenum = "1";
        adInfo.pagetype = "neiyechapterbottom";

        // exposePending is set and then cleared at once for ggtype 4 and 0, so these report
        // exposure once at bind. Every other ggtype waits for the SDK's onAdShow.
        if (adInfo.ggtype == 4) {
            exposePending = true;
            rootView.setOnTouchListener(null);
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportInteractiveAdEvent("neiyechapterbottom", "1", bookId, 2);
                    openWebPage(adInfo.url);
                }
            });
            if (exposePending) {
                reportInteractiveAdEvent("neiyechapterbottom", "1", bookId, 1);
                exposePending = false;
            }
        } else if (adInfo.ggtype == 0) {
            exposePending = true;
            bindTouchListener(rootView);
            if (exposePending) {
                reportAdExposure("neiyechapterbottom", "1", bookId);
                exposePending = false;
            }
        } else {
            // Every ggtype other than 4 and 0 goes through SDK registration. If feedAd is null, no
            // listener is registered and nothing is reported.
            exposePending = true;
            rootView.setOnTouchListener(null);
            if (feedAd != null) {
                List<View> clickViews = new ArrayList<>();
                clickViews.add(rootView);
                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(rootView);
                feedAd.registerViewForInteraction((ViewGroup) rootView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // An SDK click also hides the banner and records the chapter as dismissed,
                        // just as the close button does.
                        reportAdEvent("neiyechapterbottom", "1", bookId, 2);
                        setVisibility(INVISIBLE);
                        dismissedPages.put(pageFactory.getChapterIndex() + "", false);
                        if (hideListener != null) {
                            hideListener.onHide();
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        reportAdEvent("neiyechapterbottom", "1", bookId, 2);
                        dismissedPages.put(pageFactory.getChapterIndex() + "", false);
                        if (hideListener != null) {
                            hideListener.onHide();
                        }
                        setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (exposePending) {
                            reportAdEvent("neiyechapterbottom", "1", bookId, 1);
                            exposePending = false;
                        }
                    }
                });
            }
        }
        titleView.setText(adInfo.topic);
        summaryView.setText(adInfo.summary);
        if (adInfo.isdownload == 1) {
            buttonView.setText("立即下载");
        } else {
            buttonView.setText("查看详情");
        }
        // ggtype 2 gets the bundled SDK icon; every other type, including 4 with its empty
        // logourl, loads logourl with the default placeholder.
        if (adInfo.ggtype == 2) {
            ImageLoader.loadDirect(AppContext.getContext(), logoView, R.drawable.sdk_defaule_icon);
        } else {
            ImageLoader.load(AppContext.getContext(), logoView, adInfo.logourl, R.mipmap.imgeload_default);
        }
        if (adInfo.ggtype == 4) {
            ImageLoader.load(AppContext.getContext(), imageView, R.drawable.book_bottom_ad_icon);
        } else {
            ImageLoader.loadDirect(AppContext.getContext(), imageView, adInfo.imgurl, R.mipmap.imgeload_default);
        }
        // Keeps the image 16:9 against the fixed height. For example, a 150 px height gives 2400 /
        // 9.0 = 266.67, which the cast cuts to 266.
        int adWidth = (int) (imageHeight * 16 / 9.0f);
        // The params are changed in place, and only when the width differs from the derived one.
        if (imageView.getLayoutParams().width != adWidth) {
            imageView.getLayoutParams().width = adWidth;
            imageView.getLayoutParams().height = imageHeight;
        }
        // The close button records the chapter as dismissed, notifies hideListener and hides the
        // banner, the same steps closeAd performs.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissedPages.put(pageFactory.getChapterIndex() + "", false);
                if (hideListener != null) {
                    hideListener.onHide();
                }
                setVisibility(INVISIBLE);
            }
        });
    }


    protected void closeAd() {
        dismissedPages.put(pageFactory.getChapterIndex() + "", false);
        if (hideListener != null) {
            hideListener.onHide();
        }
        setVisibility(INVISIBLE);
    }

    public boolean canShowAd() {
        return false;
    }
}
