/*
 * Manages the native ad frame and the bottom ad fragment for the simulation page mode. The
 * container itself is hidden. It positions an ad view and then passes that view, with its vertical
 * offset, to PageFactory through setCaptureView or setCaptureAdView. showAd chooses, in priority
 * order, a middle ad, an end ad, a bottom ad or none, and loads it. updateAdPosition repeats the
 * same choice but only registers the offsets again. updateVisibility later makes the container
 * itself visible for whichever ad applies.
 */
package com.lannonex.novel.ui.readerengine.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.BaseAdView;
import com.lannonex.ltr.ad.view.ReadPageBottomAdFragment;
import com.lannonex.ltr.ad.view.SimulationPageAdFrameLayout;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.ReaderThemes;
import com.lannonex.novel.display.DisplayUtils;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.ui.readerengine.PageFactory;

public class SimulationAdControlView extends FrameLayout {
    public SimulationAdControlView(@NonNull Context context) {
        super(context);
        initView();
    }

    private PageFactory pageFactory;
    private SimulationPageAdFrameLayout adFrameLayout;
    private ReadPageBottomAdFragment fg_bottom_add;

    /**
     * adFrameLayout is assigned in initView, which the only constructor calls, so after
     * construction the factory always reaches both ad views.
     */
    public void setPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
        if (adFrameLayout != null) {
            adFrameLayout.setPageFactory(pageFactory);
            fg_bottom_add.setPageFactory(pageFactory);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.simulation_ad_control_view, this);
        adFrameLayout = findViewById(R.id.adFrameLayout);
        fg_bottom_add = findViewById(R.id.fg_bottom_simulation_add);

        // Worked example: a 1920px screen with a 150px bottom ad dimension gives adBottomY = 1770.
        // With a 126px navigation bar it becomes 1644.
        float bottomPadding = getResources().getDimension(R.dimen.read_page_bottom_ad);
        adBottomY = (int) (ScreenUtils.getScreenHeight() - bottomPadding);
        if (ScreenUtils.hasNavigationBar(getContext())) {
            adBottomY = adBottomY - DisplayUtils.getNavigationBarHeight(getContext());
        }

    }

    /**
     * These initializers run before the constructor body, so the values are ready when initView
     * and the ad methods use them.
     */
    private int topPadding = ScreenUtils.getContentTop();
    private int middleOffset = (int) ScreenUtils.dp2px(15.0F);
    private int endOffset = (int) ScreenUtils.dp2px(30.0F);
    private int adBottomY;

    //显示广告的统一方法，根据不同情况去处理
    public void showAd(int mReadLoadMarginSize) {
        if (pageFactory != null && adFrameLayout != null) {
            if (pageFactory.isLoadSuccess()) {//加载成功的情况下
                if (pageFactory.isCurrentPageAd() && CloudConfigManager.getInstance().getBooleanSetting("chapterall")) {//显示章节中部广告
                    setReadNativeWholeAdView(mReadLoadMarginSize);
                } else if (pageFactory.isLastPageAd() && CloudConfigManager.getInstance().getBooleanSetting("chapterend")) {
                    setReadNativeAdView(mReadLoadMarginSize);
                } else if (fg_bottom_add.canShowAd()) {//展示底部广告
                    showBottomAd();
                } else {
                    setVisibility(INVISIBLE);
                    pageFactory.clearBitmap();
                }
            } else {
                pageFactory.clearBitmap();
                setVisibility(INVISIBLE);
            }
        }
    }

    private void setReadNativeWholeAdView(int mReadLoadMarginSize) {//中部广告
        fg_bottom_add.setVisibility(INVISIBLE);
        adFrameLayout.setVisibility(VISIBLE);
        // The container stays hidden even though the ad frame is made visible. Its view and top
        // offset are handed to the factory at the end of this method.
        setVisibility(INVISIBLE);
        if (adFrameLayout.getTop() != topPadding) {
            ScreenUtils.setMargins(adFrameLayout, 0, topPadding, 0, middleOffset);
        }
        // A mReadLoadMarginSize of 2 gives type 1. Any other value, such as 0, gives type 2.
        int type = 2 == mReadLoadMarginSize ? 1 : 2;
        adFrameLayout.showAd("neiye_chapter_middle", "1", pageFactory.getBookId(), type, false);
        adFrameLayout.setIBackgroundColor(ReaderThemes.getReadThemeColor());

        pageFactory.setCaptureView(adFrameLayout, topPadding);

    }

    private void setReadNativeAdView(int mReadLoadMarginSize) {//末尾广告
        fg_bottom_add.setVisibility(INVISIBLE);
        adFrameLayout.setVisibility(VISIBLE);
        // isLastPageAd is checked again, so if it no longer holds, only the container is hidden
        // and nothing is passed to the factory.
        if (pageFactory.isLastPageAd()) {
            int adTopY = pageFactory.getLastContentHeight();
            adTopY += endOffset;
            setVisibility(INVISIBLE);
            if (adFrameLayout.getTop() != adTopY) {
                ScreenUtils.setMargins(adFrameLayout, 0, adTopY, 0, 0);
            }
            int type = 2 == mReadLoadMarginSize ? 1 : 2;
            adFrameLayout.showAd("neiye_chapter_end", "3", pageFactory.getBookId(), type, false);
            adFrameLayout.setIBackgroundColor(ReaderThemes.getReadThemeColor());
            pageFactory.setCaptureView(adFrameLayout, adTopY);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Registers the bottom fragment with the factory at adBottomY, as computed in initView.
     */
    private void showBottomAd() {
        setVisibility(INVISIBLE);
        fg_bottom_add.setVisibility(VISIBLE);
        adFrameLayout.setVisibility(INVISIBLE);
        fg_bottom_add.loadAd();
        pageFactory.setCaptureAdView(fg_bottom_add, adBottomY);
    }

    /**
     * Uses the same priority order as showAd, but loads nothing and changes no visibility. It
     * returns true when an ad view was registered with the factory. Needs pageFactory to be
     * non-null.
     */
    public boolean updateAdPosition() {
        if (pageFactory.isCurrentPageAd() && CloudConfigManager.getInstance().getBooleanSetting("chapterall")) {
            pageFactory.setCaptureView(adFrameLayout, topPadding);
            return true;
        } else if (pageFactory.isLastPageAd() && CloudConfigManager.getInstance().getBooleanSetting("chapterend")) {
            int adTopY = pageFactory.getLastContentHeight();
            adTopY += endOffset;
            pageFactory.setCaptureView(adFrameLayout, adTopY);
            return true;
        } else if (fg_bottom_add.canShowAd()) {//展示底部广告
            pageFactory.setCaptureAdView(fg_bottom_add, adBottomY);
            return true;
        } else {
            return false;
        }
    }


    /**
     * The end ad is checked before the middle ad here, unlike in showAd. Both branches set the
     * same visibilities, so when both apply the result is the same either way.
     */
    public void updateVisibility() {
        if (CloudConfigManager.getInstance().getBooleanSetting("chapterend") && pageFactory.isLastPageAd()) {//末尾广告
            fg_bottom_add.setVisibility(INVISIBLE);
            adFrameLayout.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        } else if (CloudConfigManager.getInstance().getBooleanSetting("chapterall") && pageFactory.isCurrentPageAd()) {//中部广告
            fg_bottom_add.setVisibility(INVISIBLE);
            adFrameLayout.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        } else if (fg_bottom_add.canShowAd()) {//底部广告
            fg_bottom_add.setVisibility(VISIBLE);
            adFrameLayout.setVisibility(INVISIBLE);
            setVisibility(VISIBLE);
        } else {//不展示广告
            setVisibility(INVISIBLE);
        }
    }

    public void refreshAd() {
        if (pageFactory != null && adFrameLayout != null) {
            // Preloading waits until the page has loaded.
            if (pageFactory.isLoadSuccess()) {//加载完成才去请求广告
                adFrameLayout.preloadAds();
            }
        }
    }

    public void setIBackgroundColor(int ibackgroudColor) {
        adFrameLayout.setIBackgroundColor(ibackgroudColor);
    }

    public void setAdClick(BaseAdView.HideListener hideListener) {
        fg_bottom_add.setHideListener(hideListener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
