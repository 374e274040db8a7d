/*
 * Shows book pages with a cover-style flip. Three full-size children are stacked in this frame: a
 * ReadDrawView that draws pages through PageDrawer, a ReadLoadAndShowView for the loading,
 * network-error and not-reviewed notices, and a SimulationAdControlView for ad pages. loadPages
 * must run first. It loads the saved or requested chapter into PageFactory2, builds the children
 * once and sets pagesReady, and until then every touch is ignored. Touch events go to the drawer,
 * while taps go through goToNextPage or goToPrevPage and then animateFlip, which starts the drawn
 * flip from a synthetic touch point. After each page change, updateStatusView decides whether the
 * notice view or the ad view shows.
 */
package com.lannonex.novel.ui.readerengine.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lannonex.ltr.R;
import com.lannonex.ltr.ad.BaseAdView;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.ReaderThemes;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.ui.avtivity.BookOverActivity;
import com.lannonex.novel.ui.readerengine.BaseReader;
import com.lannonex.novel.ui.readerengine.PageAnimationDraw;
import com.lannonex.novel.ui.readerengine.PageDrawer;
import com.lannonex.novel.ui.readerengine.PageFactory2;
import com.lannonex.novel.view.BookStatus;
import com.lannonex.novel.view.OnReadStateChangeListener;
import com.lannonex.novellibrary.common.AppContext;

import java.util.List;

public class ReadCoverPageView extends BaseReader implements BaseAdView.HideListener {

    private ReadDrawView drawView;
    private ReadLoadAndShowView loadView;
    private SimulationAdControlView adView;

    /**
     * Set on ACTION_DOWN and cleared whenever the draw view is still scrolling. MOVE and UP events
     * reach the drawer only while it is true, so a gesture that began during a scroll is never
     * passed on half-finished.
     */
    private boolean touchActive = false;

    /**
     * False until loadPages has completed once; before that onTouchEvent returns false for every
     * event.
     */
    private boolean pagesReady = false;

    /**
     * True after a backward page change and false after a forward one. animateFlip reads it to
     * decide whether the draw view needs a reset.
     */
    private boolean lastDirectionPre = true;

    public ReadCoverPageView(Context context, String bookId, List<Chapters> chaptersList,
                             OnReadStateChangeListener listener) {
        // The factory is built before the drawer because PageDrawer takes it. This view is passed
        // to the drawer twice as its callbacks, and pageWidth and pageHeight come from BaseReader.
        super(context, bookId, chaptersList, listener);
        // 初始化页面加载器
        pageFactory = new PageFactory2(context, bookId, chaptersList);
        pageFactory.setReadStateListener(listener);
        // 初始化画笔工具
        drawer = new PageDrawer(pageFactory, listener, pageWidth, pageHeight, this, this);
    }

    @Override
    public void loadPages(int readStyle, int chapterPos, boolean isTextChanged) {
        try {
            drawer.reset();
            // positions holds the saved chapter index followed by two in-chapter position values,
            // which loadChapter receives as a pair.
            final int[] positions = ReadSettings.getInstance().getChapterPosition(bookId);
            int type = -1;
            if (chapterPos == -1) {
                //初次加载
                type = pageFactory.loadChapter(positions[0], new int[]{positions[1], positions[2]});
            } else {
                //直达指定页面
                if (positions[0] != chapterPos) {
                    // Jumping to a chapter other than the saved one starts it from its beginning.
                    // For example, saved {4, 12, 300} with chapterPos 7 loads chapter 7 at {0, 0},
                    // while chapterPos 4 keeps {12, 300}.
                    positions[1] = 0;
                    positions[2] = 0;
                }
                type = pageFactory.loadChapter(chapterPos, new int[]{positions[1], positions[2]});
            }
            // loadChapter returns 1 on success; every other value takes the failure path.
            if (type == 1) {
                pageFactory.onChapterLoaded();
            } else {
                pageFactory.onChapterLoadFailed();
            }
            // The children are built only on the first load and reused afterwards. Their addView
            // order sets the z-order: drawView at the bottom, loadView above it and adView on top.
            if (drawView == null) {
                removeAllViews();

                drawView = new ReadDrawView(getContext());
                drawView.setDrawView((PageDrawer) drawer);
                addView(drawView, new FrameLayout.LayoutParams(-1, -1));

                loadView = new ReadLoadAndShowView(getContext());
                loadView.setmPageFactory(pageFactory);
                loadView.setVisibility(View.VISIBLE);
                addView(loadView, new FrameLayout.LayoutParams(-1, -1));

                adView = new SimulationAdControlView(getContext());
                adView.setIBackgroundColor(ReaderThemes.getReadThemeColor());
                adView.setVisibility(View.INVISIBLE);
                adView.setPageFactory(pageFactory);
                adView.setAdClick(this);
                addView(adView, new FrameLayout.LayoutParams(-1, -1));
                // The ad view is primed while it is still invisible; updateStatusView and
                // refreshAdView decide later whether it shows.
                adView.showAd(1);
                adView.refreshAd();
            }
            // Passing false means a non-ad, reviewed page shows the network error rather than the
            // loading state.
            updateStatusView(false);
            // Auto flip is allowed only when the chapter loaded (type 1).
            if (type == 1) {
                drawView.setAutoFlip(true);
            } else {
                drawView.setAutoFlip(false);
            }
            drawView.invalidate();
            // Touches are accepted from here on, before the listeners hear about the load.
            pagesReady = true;
            pageFactory.afterLoad();
            if (pageFactory != null) {
                // The listener gets the loadChapter result, not the chapter index.
                pageFactory.notifyPageLoaded(type);
            }
            refreshAdView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //当前的Touch事件是否被消耗
        boolean reviewed = false;
        if (pagesReady) {
            // While the auto page turner runs, a touch only pauses it, and the event is reported
            // as not consumed.
            if (pageTurner.isActive()) {
                pageTurner.pause();
            } else {
                // A running scroll swallows the event and drops touchActive. The rest of that
                // gesture is then ignored until a new ACTION_DOWN.
                if (drawView.isScrolling()) {
                    touchActive = false;
                    return true;
                } else {
                    switch (event.getAction()) {
                        //按下
                        case MotionEvent.ACTION_DOWN:
                            touchActive = true;
                            reviewed = drawer.onTouchDown(event);
                            break;
                        //移动
                        case MotionEvent.ACTION_MOVE:
                            if (drawView.isScrolling()) {
                                touchActive = false;
                                break;
                            }
                            if (touchActive) {
                                reviewed = drawer.onTouchMove(event);
                            }
                            break;
                        //抬起
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (drawView.isScrolling()) {
                                touchActive = false;
                                break;
                            }
                            if (touchActive) {
                                reviewed = drawer.onTouchUp(event);
                            } else {
                                // An UP with no active gesture (one cut off by a scroll) is
                                // replayed to the drawer as a down, giving it a fresh start point;
                                // reviewed stays false.
                                touchActive = true;
                                drawer.onTouchDown(event);
                            }
                            break;
                        // Other actions, such as extra pointers, are reported as consumed without
                        // reaching the drawer.
                        default:
                            reviewed = true;
                            break;
                    }
                }
            }
        }
        return reviewed;
    }

    @Override
    public void onNextTap() {
        // The factory moves first, and the flip is drawn only when goToNextPage reports a real
        // page change.
        if (goToNextPage()) {
            animateFlip(false);
        }
    }

    @Override
    public void onPrevTap() {
        if (goToPrevPage()) {
            animateFlip(true);
        }
    }

    /**
     * The flag is true for a backward flip. A synthetic touch point replaces a finger: backward
     * flips start at one tenth of the width on the bottom edge, forward flips at two thirds of the
     * width at y 1. On a 1080×1920 screen these are (108, 1920) and (720, 1).
     */
    private void animateFlip(boolean animate) {
        if (drawer != null && drawView != null) {
            drawer.setDirection(animate ? PageAnimationDraw.Direction.PRE : PageAnimationDraw.Direction.NEXT);
            DisplayMetrics metrics = AppContext.getResources().getDisplayMetrics();
            int width = metrics.widthPixels, height = metrics.heightPixels;
            int x = animate ? width / 10 : width * 2 / 3;
            int y = animate ? height : 1;
            drawer.setCancelled(false);
            drawer.setStartPoint(x, y);
            drawer.setTouchPoint(x, y);
            // prevPage runs for both directions, but it is skipped while the draw view is still
            // scrolling.
            if (!drawView.isScrolling()) {
                drawView.prevPage();
            }
            // goToNextPage and goToPrevPage have already stored the new direction. So a call from
            // onPrevTap always resets the view, and a call from onNextTap never does.
            if (drawView != null && lastDirectionPre) {
                drawView.resetView();
            } else if (drawView != null && lastDirectionPre != animate && animate) {
                drawView.resetView();
            }
            lastDirectionPre = animate;
        }
    }

    @Override
    public boolean goToPrevPage() {
        if (pageFactory != null) {
            // Leaving an ad page may first move the ad. The result is ignored here and the factory
            // still turns.
            dismissAdIfShown();
            BookStatus type = pageFactory.prePage();
            // At the first page a toast is shown, no flip is drawn, and direction and the page
            // turner stay unchanged.
            if (type == BookStatus.NO_PRE_PAGE) {
                ToastUtils.show("没有上一页啦");
                return false;
            } else if (type == BookStatus.LOAD_SUCCESS) {
                refreshStatus();
                if (drawView != null)
                    drawView.abortScroll();
            } else if (type == BookStatus.NOT_AUDITED ||
                    type == BookStatus.NEXT_CHAPTER_LOAD_FAILURE ||
                    type == BookStatus.PRE_CHAPTER_LOAD_FAILURE) {
                // The not-audited and chapter-failure statuses count as a page change just like
                // success, so the status view refreshes and they can show their notice.
                refreshStatus();
                if (drawView != null)
                    drawView.abortScroll();//让剩余的滚动取消
            } else {
                // Any other status reports no change and leaves direction, the page turner and
                // lastDirectionPre untouched.
                return false;
            }
            // 3 marks a backward turn and 2 a forward one; updateStatusView passes the value to
            // adView.showAd.
            direction = 3;
            // A manual turn pauses auto page turning.
            pageTurner.pause();
            lastDirectionPre = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean goToNextPage() {
        if (pageFactory != null) {
            dismissAdIfShown();
            BookStatus type = pageFactory.nextPage();
            // At the end of the book, BookOverActivity opens with from/to tags in an ActiveLogInfo
            // instead of the page turning.
            if (type == BookStatus.NO_NEXT_PAGE) {
                ActiveLogInfo info = new ActiveLogInfo();
                info.urlfrom = "neiye";
                info.urlto = "mytj";
                BookOverActivity.start(getContext(), bookDetail, info);
                return false;
            } else if (type == BookStatus.LOAD_SUCCESS) {
                refreshStatus();
                if (drawView != null)
                    drawView.abortScroll();//让剩余的滚动取消
            } else if (type == BookStatus.NOT_AUDITED ||
                    type == BookStatus.NEXT_CHAPTER_LOAD_FAILURE ||
                    type == BookStatus.PRE_CHAPTER_LOAD_FAILURE) {
                refreshStatus();
                if (drawView != null)
                    drawView.abortScroll();//让剩余的滚动取消
            } else {
                return false;
            }
            pageTurner.pause();
            lastDirectionPre = false;
            direction = 2;
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the current page loaded (isAdPage) and the ad view moved its ad. Auto
     * flip is then switched off.
     */
    private boolean dismissAdIfShown() {
        if (adView != null && pageFactory.isAdPage()) {
            if (adView.updateAdPosition()) {
                drawView.setAutoFlip(false);
                return true;
            }
        }
        return false;
    }

    private void refreshStatus() {
        // true makes a non-ad, reviewed page show the loading state rather than the network error.
        updateStatusView(true);
    }

    @Override
    public void cancelFlip() {
        if (drawView != null) {
            // A cancelled drag calls drawView.nextPage, the mirror of completeFlip calling
            // prevPage. The status view refreshes only when no ad was moved.
            drawView.nextPage();
            if (!dismissAdIfShown()) {
                refreshStatus();
            }
        }
    }

    @Override
    public void completeFlip() {
        if (drawView != null) {
            drawView.prevPage();
        }
    }

    @Override
    public void onPageInvalidate() {
        if (drawView != null) {
            // postInvalidate, unlike invalidate, may be called from a non-UI thread.
            drawView.postInvalidate();
        }
    }

    @Override
    public void onReloadRequested() {
        refreshAdView();
    }

    private void refreshAdView() {
        // Runs at the end of each loadPages call and on every reload request.
        adView.updateVisibility();
    }

    @Override
    public void onPageDetached() {
    }

    @Override
    public void setFontSize(int fontSize) {
        // The factory repaginates with the new size, then the status view and the drawn page are
        // refreshed to match.
        pageFactory.setTextSize(fontSize);
        refreshStatus();
        refreshContent();
    }

    @Override
    public void refreshAfterDataLoad() {
        applyReadTheme();
        // The ad background follows the reading theme only when the cloud setting chapterend is
        // on.
        if (CloudConfigManager.getInstance().getBooleanSetting("chapterend")) {
            adView.setIBackgroundColor(ReaderThemes.getReadThemeColor());
        }
        refreshContent();
    }

    @Override
    public void setBattery(int battery) {
        super.setBattery(battery);
        pageFactory.setBattery(battery);
    }

    @Override
    public void onResumeView() {
        if (drawView != null) {
            drawView.redraw();
            adView.refreshAd();
        }
    }

    @Override
    public void onPauseView() {
        if (drawView != null) {
            drawView.redraw();
            adView.refreshAd();
        }
    }

    @Override
    public boolean onHideAdBanner() {
        // The page is redrawn only when the base class reports that the banner was hidden.
        final boolean result = super.onHideAdBanner();
        if (result && drawView != null) {
            drawView.redraw();
        }
        return result;
    }

    /**
     * On loaded pages (isAdPage) the ad stays and the not-reviewed notice is shown, or else the
     * status view is hidden. Otherwise the ad page is cleared, the ad is hidden and the status view
     * is forced visible. isPre picks loading (true) over the network error (false).
     */
    private void updateStatusView(boolean isPre) {
        if (pageFactory == null || loadView == null)
            return;
        if (pageFactory.isAdPage()) {
            if (pageFactory.isNotReviewed()) {
                if (loadView.getVisibility() != View.VISIBLE) {
                    loadView.setVisibility(View.VISIBLE);
                }
                loadView.showError(R.drawable.book_not_reviewed, "章节审核中...");
            } else {
                loadView.setVisibility(View.INVISIBLE);
            }
            // direction is whatever the last goToNextPage or goToPrevPage stored: 2 for forward, 3
            // for backward.
            adView.showAd(direction);
        } else {  //设置为正常显示加载状态,隐藏广告位
            // On a normal page, any pending ad page is dropped from the factory before the notice
            // view takes over.
            pageFactory.clearAdPage();
            adView.setVisibility(View.INVISIBLE);
            if (loadView.getVisibility() != View.VISIBLE) {
                loadView.setVisibility(View.VISIBLE);
            }
            if (pageFactory.isNotReviewed()) {
                loadView.showError(R.drawable.book_not_reviewed, "章节审核中...");
            } else {
                if (isPre) {
                    loadView.showLoading();
                } else {
                    loadView.showError(R.drawable.no_novel_icon, "网络异常,点击屏幕刷新");
                }
            }
        }
    }

    @Override
    public void refreshContent() {
        if (drawView != null) {
            drawView.resetView();
        }
    }

    @Override
    public void onHide() {
        if (pageFactory != null) {
            // When the ad hides, the factory's ad page is dropped and the draw view is reset so
            // the text shows again.
            pageFactory.clearAdPage();
            refreshContent();
        }
    }
}
