/*
 * Shows the ad placed after a book's last page, using the parent's binding and layout but not its
 * per-page DSP cache. With adType 1 and all DSP enabled, it starts a fresh "bookend" request
 * through a new AdRequester. In every other case it goes straight to onAdResponse with no DSP ad,
 * which takes the shared-queue or fallback path. After each response, including the fallback, the
 * parent binds the card and AdManager is then asked to load book-end ads.
 */
package com.lannonex.ltr.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.callback.AdCallbacks.AdClickCallback;
import com.lannonex.ltr.ad.bean.DspAdInfoBean;
import com.lannonex.ltr.ad.request.AdRequester;

public class BookOverAdFragment extends ReadPageAdFrameLayout {
    public BookOverAdFragment(@NonNull Context context) {
        super(context);
    }

    public BookOverAdFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookOverAdFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showAd(final String pagetype, final String pagenum, final String bookId, int adType, boolean isPreload) {
        adNormalLayout.setVisibility(VISIBLE);
        dspAdReady = false;
        if (adType == 1 && AdManager.getInstance().isAllDspEnabled()) {
            // The cast selects the AdRequester constructor that takes an AdClickCallback, and the
            // new requester replaces the loader that initViews created for this view.
            adLoader = new AdRequester((AdClickCallback) this);
            adLoader.requestAd("bookend", "1", "ABOOKEND", bookId, isPreload, 1000L, 1500L);
        } else {
            onAdResponse(null, pagetype, pagenum, bookId, false);
        }
    }

    @Override
    public void onAdResponse(DspAdInfoBean.DataBean mDspAdInfo, String pagetype, String pagenum, String bookId, boolean isPreload) {
        super.onAdResponse(mDspAdInfo, pagetype, pagenum, bookId, isPreload);
        AdManager.getInstance().loadBookendAds();
    }
}
