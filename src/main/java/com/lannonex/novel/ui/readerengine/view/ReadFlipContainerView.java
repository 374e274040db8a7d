/*
 * Builds the reader page. It inflates a text view, a loading or error view, a progress bar, a time
 * row and battery row, and two kinds of ad view. It then shows or hides them based on the state of
 * a shared PageFactory. setPageFactory passes the factory to the load view and both ad views. The
 * text view gets it later, through updatePage, refreshContent or loadPage. updateViews decides
 * visibility in this order: the load state first, then whether the chapter is locked, then which
 * single ad to show. After that it refreshes the progress, time and battery row.
 */
package com.lannonex.novel.ui.readerengine.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.view.ReadPageAdFrameLayout;
import com.lannonex.ltr.ad.view.ReadPageBottomAdFragment;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.ReaderThemes;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.ui.readerengine.PageFactory;

public class ReadFlipContainerView extends FrameLayout {
    public ReadFlipContainerView(@NonNull Context context) {
        super(context);
        init();
    }

    public ReadFlipContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReadFlipContainerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReadFlipContainerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private PageFactory mPageFactory;
    private TextView tvProgree, tvTimeReaed;
    private ProgressBar progressBarBattery;
    private ReadLoadAndShowView readLoadShowView;
    private RelativeLayout rlReadBottom;
    private ReadPageAdFrameLayout adFrameLayout;
    private ReadPageBottomAdFragment fg_bottom_add;
    /**
     * Field initializers run before the constructor body, so screentHeight already holds
     * ScreenUtils.getContentTop() when init() reads it. It is also used as the top margin of the
     * middle ad.
     */
    private int adTopY, adBottomY, screentHeight = ScreenUtils.getContentTop();

    /**
     * The null check on readLoadShowView passes once init() has run. Every constructor calls
     * init(), so the factory reaches the load view and both ad views.
     */
    public void setPageFactory(PageFactory pageFactory) {
        mPageFactory = pageFactory;
        if (readLoadShowView != null) {
            readLoadShowView.setmPageFactory(pageFactory);
            adFrameLayout.setPageFactory(pageFactory);
            fg_bottom_add.setPageFactory(pageFactory);
        }
    }

    private ReadTextContentView readerView;

    /**
     * Every constructor calls this. The load view is made visible at once, so something covers the
     * page until the first updateViews call picks what to show.
     */
    private void init() {  //构造方法中执行初始化方法
        inflate(getContext(), R.layout.base_read_text, this);
        readerView = findViewById(R.id.reader_view);
        readLoadShowView = findViewById(R.id.readLoadShowView);
        readLoadShowView.setVisibility(VISIBLE);
        setBackgroundColor(ReaderThemes.getReadThemeColor());
        rlReadBottom = findViewById(R.id.rlReadBottom);
        progressBarBattery = findViewById(R.id.progreeBarBattery);
        tvProgree = findViewById(R.id.tvProgreeRead);
        tvTimeReaed = findViewById(R.id.tvTimeRead);
        adFrameLayout = findViewById(R.id.adFrameLayout);
        fg_bottom_add = findViewById(R.id.fg_bottom_add);
        // adBottomY is the content top minus the bottom ad height in pixels.
        adBottomY = screentHeight - getResources().getDimensionPixelSize(R.dimen.read_page_bottom_ad);
    }

    /**
     * Reads the theme colours again each time, so a theme switch applies without inflating the
     * layout again.
     */
    public void refreshTheme() {
        setBackgroundColor(ReaderThemes.getReadThemeColor());
        tvProgree.setTextColor(ReaderThemes.getContentTextColor());
        tvTimeReaed.setTextColor(ReaderThemes.getContentTextColor());
        postInvalidate();
    }

    /**
     * updateViews runs first to settle visibility and ads. The factory is bound only if the text
     * view has none yet. refreshText then copies the current page lines and asks for a redraw.
     */
    public void updatePage(boolean isShowLoading, boolean isNotifyBook) {
        updateViews(isShowLoading, isNotifyBook);
        if (readerView.isFactoryMissing()) {
            readerView.bindPageFactory(mPageFactory);
        }
        readerView.refreshText();
    }


    /**
     * Same as updatePage, but leaves visibility, ads and progress alone.
     */
    public void refreshContent() {
        if (readerView.isFactoryMissing()) {
            readerView.bindPageFactory(mPageFactory);
        }
        readerView.refreshText();
    }

    /**
     * Needs mPageFactory to be non-null. Its only caller, updateViews, has already checked that.
     */
    private void updateProgress() {
        tvProgree.setText(mPageFactory.getProgressText());
        tvTimeReaed.setText(mPageFactory.getTimeText());
        progressBarBattery.setProgress(mPageFactory.getBatteryLevel());
    }

    /**
     * Suppose loading has not succeeded but the chapter data is now present. The page is marked as
     * loaded, and updatePage(false, true) runs the full visibility and ad pass. Otherwise the text
     * is hidden and an error panel is shown. saveProgress runs in every case once the factory and
     * the load view exist.
     */
    public void checkPageStatus() {
        if (mPageFactory != null && readLoadShowView != null) {
            if (!mPageFactory.isLoadSuccess()) {
                if (mPageFactory.isChapterLoaded()) {//如果目录下载完页面还不是加载成功状态，这里就需要对页面进行刷新操作
                    mPageFactory.setLoadSuccess();
                    updatePage(false, true);
                } else {
                    if (readerView.getVisibility() == VISIBLE) {
                        readerView.setVisibility(INVISIBLE);
                    }
                    if (readLoadShowView.getVisibility() != VISIBLE) {
                        readLoadShowView.setVisibility(VISIBLE);
                    }

                    //内容错误
                    if (mPageFactory.isChapterLocked()) {//如果内容审核中，显示审核中布局
                        readLoadShowView.showError(R.drawable.book_not_reviewed, "章节审核中...");
                    } else {
                        readLoadShowView.showError(R.drawable.no_novel_icon, "网络异常,点击屏幕刷新");
                    }
                }
            }
            mPageFactory.saveProgress();
        }
    }


    /**
     * Ads are only requested after the page has loaded.
     */
    public void refreshAdView() {
        if (mPageFactory != null && readLoadShowView != null) {
            if (mPageFactory.isLoadSuccess()) {//加载完成才去请求广告
                adFrameLayout.preloadAds();
            }
        }
    }

    /**
     * Unlike updatePage, this always replaces the text view's factory. bindPageFactory copies the
     * lines but does not itself ask for a redraw.
     */
    public void loadPage(boolean isNotifyBook) {
        updateViews(false, isNotifyBook);
        readerView.bindPageFactory(mPageFactory);
    }

    /**
     * Visibility is only changed when it differs from the target, which avoids extra layout
     * passes. On success, the ad choice runs in priority order: middle ad, end ad, bottom ad, then
     * none. It runs even when the locked panel is shown. Example: the page has loaded,
     * isCurrentPageAd is false, isLastPageAd is true and "chapterend" is on, so showChapterEndAd
     * runs. When loading has failed, both ads are hidden and the load view shows one of three
     * things: the review notice, the spinner when isShowLoading is true, or the network error.
     */
    private void updateViews(boolean isShowLoading, boolean isNotifyBook) {
        if (mPageFactory != null && readLoadShowView != null) {
            if (mPageFactory.isLoadSuccess()) {
                if (mPageFactory.isChapterLocked()) {//如果内容审核中，显示审核中布局
                    if (readerView.getVisibility() == VISIBLE) {
                        readerView.setVisibility(INVISIBLE);
                    }
                    if (readLoadShowView.getVisibility() != VISIBLE) {
                        readLoadShowView.setVisibility(VISIBLE);
                    }
                    //内容错误
                    readLoadShowView.showError(R.drawable.book_not_reviewed, "章节审核中...");
                } else {
                    if (readerView.getVisibility() != VISIBLE) {
                        readerView.setVisibility(VISIBLE);
                    }
                    if (readLoadShowView.getVisibility() == VISIBLE) {
                        readLoadShowView.setVisibility(GONE);
                    }
                }
                if (mPageFactory.isCurrentPageAd() && CloudConfigManager.getInstance().getBooleanSetting("chapterall")) {
                    showChapterMiddleAd();
                } else if (mPageFactory.isLastPageAd() && CloudConfigManager.getInstance().getBooleanSetting("chapterend")) {
                    showChapterEndAd();
                } else if (fg_bottom_add.canShowAd()) {
                    showBottomAd();
                } else {
                    fg_bottom_add.setVisibility(INVISIBLE);
                    adFrameLayout.setVisibility(INVISIBLE);
                }
            } else {
                fg_bottom_add.setVisibility(INVISIBLE);
                adFrameLayout.setVisibility(INVISIBLE);
                if (readerView.getVisibility() == VISIBLE) {
                    readerView.setVisibility(INVISIBLE);
                }
                if (readLoadShowView.getVisibility() != VISIBLE) {
                    readLoadShowView.setVisibility(VISIBLE);
                }

                //内容错误
                if (mPageFactory.isChapterLocked()) {//如果内容审核中，不显示广告，显示审核中布局
                    readLoadShowView.showError(R.drawable.book_not_reviewed, "章节审核中...");
                } else if (isShowLoading) {
                    readLoadShowView.showLoading();
                } else {
                    readLoadShowView.showError(R.drawable.no_novel_icon, "网络异常,点击屏幕刷新");
                }
            }
            // Runs in both the success branch and the failure branch, so the bottom row always
            // matches the factory.
            updateProgress();
        }
    }

    /**
     * Places the ad 30dp below the last line of text. For example, content that ends at 900px with
     * a density of 3 gives a top margin of 900 + 90 = 990px. Margins are only reset when the
     * current top differs. isLastPageAd is checked again, so if it no longer applies the ad frame
     * is hidden instead.
     */
    private void showChapterEndAd() {
        fg_bottom_add.setVisibility(INVISIBLE);
        if (mPageFactory.isLastPageAd()) {
            adTopY = mPageFactory.getLastContentHeight();
            adTopY += com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
            adFrameLayout.setVisibility(VISIBLE);
            if (adFrameLayout.getTop() != adTopY) {
                ScreenUtils.setMargins(adFrameLayout, 0, adTopY, 0, 0);
            }
            adFrameLayout.showAd("neiye_chapter_end", "3", mPageFactory.getBookId(), 1, false);
            adFrameLayout.setIBackgroundColor(ReaderThemes.getReadThemeColor());
        } else {
            adFrameLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示章节中部广告
     */
    private void showChapterMiddleAd() {
        adFrameLayout.setVisibility(VISIBLE);
        fg_bottom_add.setVisibility(INVISIBLE);
        // The ad frame is pinned to the content top with a 15dp bottom margin. Layout is only
        // changed when its top differs.
        if (adFrameLayout.getTop() != screentHeight) {
            ScreenUtils.setMargins(adFrameLayout, 0, screentHeight, 0, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(15.0F));
        }
        adFrameLayout.showAd("neiye_chapter_middle", "1", mPageFactory.getBookId(), 1, false);
        adFrameLayout.setIBackgroundColor(ReaderThemes.getReadThemeColor());
    }

    /**
     * 显示底部广告
     */
    private void showBottomAd() {
        // Hides the in-page ad frame so that only the bottom ad fragment is visible, then asks it
        // to load.
        adFrameLayout.setVisibility(INVISIBLE);
        fg_bottom_add.setVisibility(VISIBLE);
        fg_bottom_add.loadAd();
    }

    public void setViewIsShow(boolean isShow) {
        adFrameLayout.setViewIsShow(isShow);
    }


    public void setTest(String test){

    }



}
