package com.lannonex.novel.ui.readerengine;

import android.content.Context;
import android.graphics.Canvas;

import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.config.ReaderThemes;
import com.lannonex.novel.ui.readerengine.view.ReadFlipContainerView;

import java.util.List;

/**
 * The page factory of the two reader views: PageFactory under the names the readers call, plus
 * drawing the whole current page for the cover reader's page bitmaps.
 */
public class PageFactory2 extends PageFactory {

    public PageFactory2(Context context, String bookId, List<Chapters> chapters) {
        super(context, bookId, chapters);
    }

    public void onChapterLoaded() {
        setLoadSuccess();
    }

    public void onChapterLoadFailed() {
        setNextChapterLoadFailure();
    }

    /** The position of a freshly laid out chapter is kept, as after every page turn. */
    public void afterLoad() {
        saveProgress();
    }

    /** Tells the listener the chapter shown once a load is shown (it preloads the next one). */
    public void notifyPageLoaded(int loaded) {
        notifyChapterChanged(chapterIndex);
    }

    /**
     * The cover reader's test for a shown page that may carry an ad (middle, end or bottom ad):
     * the page loaded. Its else branch is the loading/error state ("设置为正常显示加载状态").
     */
    public boolean isAdPage() {
        return isLoadSuccess();
    }

    public boolean isNotReviewed() {
        return isChapterLocked();
    }

    public void clearAdPage() {
        clearBitmap();
    }

    /** A whole-page ad that was closed leaves nothing to read on this page. */
    public boolean shouldTurnAfterAd() {
        return isCurrentPageAd();
    }

    public void setTextSize(int fontSize) {
        setFontSize(fontSize);
    }

    public void setBattery(int level) {
        setBatteryLevel(level);
    }

    public void updateTheme() {
        refreshTheme();
    }

    public ReadFlipContainerView createPageView() {
        return createFlipView();
    }

    public void bindCurrentPage(ReadFlipContainerView view, boolean isScroll) {
        bindFlipView(view, isScroll);
    }

    public void bindPage(ReadFlipContainerView view) {
        attachFlipView(view);
    }

    /** Background, text and status line of the current page, and the captured ad when there is one. */
    public void drawCurrentPage(Canvas canvas) {
        canvas.drawColor(ReaderThemes.getReadThemeColor());
        drawPage(canvas, getPageLines(), chapterIndex, beginPos);
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            canvas.drawBitmap(pageBitmap, 0, viewOffset, bitmapPaint);
        }
    }
}
