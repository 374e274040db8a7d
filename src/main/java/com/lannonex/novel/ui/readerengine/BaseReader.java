package com.lannonex.novel.ui.readerengine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.config.ReaderThemes;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.view.OnReadStateChangeListener;

import java.util.List;

/**
 * The reader view of ReadActivity, shared by the slide reader and the cover reader. It owns the
 * page factory of the book and the drawer that turns touches into page turns; the subclasses lay
 * the pages out and animate the turns. direction: 2 a forward turn, 3 a backward turn, -1 none.
 */
public abstract class BaseReader extends FrameLayout {

    protected String bookId;
    protected List<Chapters> chapters;
    protected OnReadStateChangeListener readListener;
    protected PageFactory2 pageFactory;
    protected PageAnimationDraw drawer;
    protected BookDetailBean bookDetail;
    protected int pageWidth;
    protected int pageHeight;
    protected int direction = -1;
    protected int battery;
    protected final PageTurner pageTurner = new PageTurner();

    public BaseReader(Context context, String bookId, List<Chapters> chapters, OnReadStateChangeListener listener) {
        super(context);
        this.bookId = bookId;
        this.chapters = chapters;
        this.readListener = listener;
        pageWidth = ScreenUtils.getScreenWidth();
        pageHeight = ScreenUtils.getScreenHeight();
        pageFactory = new PageFactory2(context, bookId, chapters);
        pageFactory.setReadStateListener(listener);
        drawer = new PageAnimationDraw(pageFactory, listener, pageWidth, pageHeight, this, this);
    }

    /** Lays out chapter chapterPos (-1: the saved position) and shows it. */
    public abstract void loadPages(int readStyle, int chapterPos, boolean isTextChanged);

    public abstract void onNextTap();

    public abstract void onPrevTap();

    public abstract boolean goToPrevPage();

    public abstract boolean goToNextPage();

    public abstract void cancelFlip();

    public abstract void completeFlip();

    public abstract void onPageInvalidate();

    public abstract void onReloadRequested();

    public abstract void onPageDetached();

    public abstract void setFontSize(int fontSize);

    public abstract void refreshAfterDataLoad();

    public abstract void onResumeView();

    public abstract void onPauseView();

    /** Draws the shown page again (new time, battery or theme). */
    public void refreshContent() {
        redraw(this);
    }

    private static void redraw(View view) {
        view.invalidate();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                redraw(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void setBookInfo(BookDetailBean bookDetail) {
        this.bookDetail = bookDetail;
    }

    /** Turns forward as a tap on the right would (auto reading, volume key). */
    public void nextPage() {
        onNextTap();
    }

    public void prevPage() {
        onPrevTap();
    }

    /** The chapter could not be loaded: it is laid out again from what is cached, and without it the
     *  page shows its error state ("点击屏幕刷新"), in either reader. */
    public void showError() {
        loadPages(0, pageFactory.getChapterIndex(), false);
    }

    public boolean isContentEmpty() {
        return pageFactory.getPageLines().isEmpty() && !pageFactory.isCurrentPageAd();
    }

    /** Keeps the position and lets go of the page bitmaps. */
    public void release() {
        pageFactory.saveProgress();
        drawer.release();
        pageFactory.recycleBitmap();
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /** A new minute: the status line is drawn again. */
    public void setTime(String time) {
        refreshContent();
    }

    /** The base reader shows no bottom banner of its own, so there is nothing to hide here. */
    public boolean onHideAdBanner() {
        return false;
    }

    protected void applyReadTheme() {
        setBackgroundColor(ReaderThemes.getReadThemeColor());
        pageFactory.updateTheme();
    }

    /**
     * Links the reader's touches to the reading menu: while the menu is open (isActive) a touch
     * on the page only closes it (pause).
     */
    protected class PageTurner {
        public boolean isActive() {
            return readListener != null && readListener.isAutoPlaying();
        }

        public void pause() {
            if (isActive()) {
                readListener.onReadEnd();
            }
        }

        /** A turn has ended. The menu opens again only by a tap in the middle of the page; a chapter
         *  that the turn could not load is asked for (onReadResume), so that it shows or its error does. */
        public void resume() {
            if (pageFactory.isLoadFailure() && readListener != null) {
                readListener.onReadResume();
            }
        }
    }
}
