/*
 * Shows book pages with a sliding flip. Three page views (previous, current, next) are kept in
 * fields and in a PageSlots record, and the moving one is shifted sideways by dragOffset.
 * loadPages must run first: it loads the chapter, builds the views once and sets ready. Touches go
 * to the drawer, which reports the offset. goToNextPage and goToPrevPage reorder the children
 * through switchPageView and set direction (2 forward, 3 backward). While switchPending is set,
 * onLayout positions the pages from dragOffset. completeFlip or cancelFlip then animate the offset
 * to a page width or back to zero, after which the slots rotate and the children are re-added in
 * slot order.
 */
package com.lannonex.novel.ui.readerengine.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.lannonex.ltr.ad.BaseAdView;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.ui.avtivity.BookOverActivity;
import com.lannonex.novel.ui.readerengine.BaseReader;
import com.lannonex.novel.ui.readerengine.PageSlots;
import com.lannonex.novel.view.BookStatus;
import com.lannonex.novel.view.OnReadStateChangeListener;
import com.lannonex.novellibrary.common.AppContext;

import java.util.List;

public class ReadFlipPageView extends BaseReader implements BaseAdView.HideListener {
    /**
     * Snapshots of pageSlots taken in switchPageView. Layout, shadow and the slot rotation in
     * completeFlip all use this pre-turn order, while pageSlots changes only when a flip
     * completes.
     */
    private ReadFlipContainerView prevPageView, currentPageView, nextPageView;
    private ValueAnimator flipAnimator;

    /**
     * True while a flip animator runs; touches during that time are swallowed.
     */
    private boolean animating = false;
    /**
     * Set after the first forward (left) or backward (right) layout pass of a flip. The still
     * pages are then placed once, and only the moving page is re-laid on later frames. Both are
     * cleared on ACTION_DOWN and by resetDragState.
     */
    private boolean leftLaidOut = false;
    private boolean rightLaidOut = false;

    private PageSlots pageSlots = new PageSlots();

    private boolean touchActive = false;
    private boolean ready = false;
    /**
     * Horizontal shift of the moving page in pixels. It is re-read from the drawer after every
     * touch call and driven by the animators: completeFlip goes to -pageWidth forward and
     * +pageWidth backward, and cancelFlip goes back to 0.
     */
    private int dragOffset = 0;
    /**
     * When false, a LOAD_SUCCESS turn skips switchPageView. cancelFlip, setFontSize and
     * refreshAfterDataLoad clear it, and ACTION_DOWN sets it again.
     */
    private boolean animateOnSwitch = true;

    /**
     * While true, onLayout runs layoutPages instead of the normal frame layout. switchPageView
     * sets it, and it is cleared when a flip animator ends or is cancelled.
     */
    private boolean switchPending = false;

    public ReadFlipPageView(Context context, String bookId, List<Chapters> chaptersDataList,
                            OnReadStateChangeListener readListener) {
        super(context, bookId, chaptersDataList, readListener);
    }

    @Override
    public synchronized void loadPages(int readStyle, int chapterPos, boolean isTextChanged) {
        try {
            drawer.reset();
            final int[] positions = ReadSettings.getInstance().getChapterPosition(bookId);
            int type = -1;
            if (chapterPos == -1) {
                //初次加载
                type = pageFactory.loadChapter(positions[0], new int[]{positions[1], positions[2]});
                // After a first load chapterPos becomes 0, and that is what notifyPageLoaded
                // receives. This reader passes a chapter index there, not the load result.
                chapterPos = 0;
            } else {
                //直达指定页面
                if (positions[0] != chapterPos) {
                    // Jumping to a chapter other than the saved one starts it at {0, 0}; jumping
                    // to the saved chapter keeps its in-chapter position.
                    positions[1] = 0;
                    positions[2] = 0;
                }
                type = pageFactory.loadChapter(chapterPos, new int[]{positions[1], positions[2]});
            }
            if (type == 1) {
                pageFactory.onChapterLoaded();
            } else {
                pageFactory.onChapterLoadFailed();
            }
            // Views are created only once. Adding each at index 0 leaves the child order previous,
            // next, current, so the current page draws on top.
            if (currentPageView == null) {
                removeAllViews();

                currentPageView = pageFactory.createPageView();
                addView(currentPageView, 0, new FrameLayout.LayoutParams(-1, -1));
                // Only the current page is bound with isTextChanged; the other two use the plain
                // bindPage.
                pageFactory.bindCurrentPage(currentPageView, isTextChanged);
                currentPageView.setTest("这个是中间一张");
                currentPageView.setViewIsShow(true);
                pageSlots.current = currentPageView;

                nextPageView = pageFactory.createPageView();
                addView(nextPageView, 0, new FrameLayout.LayoutParams(-1, -1));
                pageFactory.bindPage(nextPageView);
                nextPageView.setTest("这个是下一张");
                nextPageView.setViewIsShow(false);
                pageSlots.next = nextPageView;
                pageSlots.next.refreshAdView();

                prevPageView = pageFactory.createPageView();
                addView(prevPageView, 0, new FrameLayout.LayoutParams(-1, -1));
                pageFactory.bindPage(prevPageView);
                prevPageView.setTest("这个是上一张");
                prevPageView.setViewIsShow(false);
                pageSlots.previous = prevPageView;
            } else {
                // Later loads rebind only the current page in place.
                if (pageSlots.current != null) {
                    pageSlots.current.updatePage(false, isTextChanged);
                }
            }
            ready = true;
            pageFactory.afterLoad();
            if (pageFactory != null) {
                pageFactory.notifyPageLoaded(chapterPos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean reviewed = false;
        if (ready) {
            if (pageTurner.isActive()) {
                pageTurner.pause();
            } else {
                // Touches during a flip animation are consumed and drop the gesture.
                if (animating) {
                    touchActive = false;
                    return true;
                } else {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchActive = true;
                            animateOnSwitch = true;
                            rightLaidOut = false;
                            leftLaidOut = false;
                            reviewed = drawer.onTouchDown(ev);
                            // dragOffset is re-read after every drawer call so that layout and
                            // shadow follow the finger.
                            dragOffset = drawer.getDragOffset();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (animating) {
                                touchActive = false;
                                break;
                            }
                            if (touchActive) {
                                reviewed = drawer.onTouchMove(ev);
                                dragOffset = drawer.getDragOffset();
                            } else {
                                touchActive = true;
                                rightLaidOut = false;
                                leftLaidOut = false;
                                drawer.onTouchDown(ev);
                                dragOffset = drawer.getDragOffset();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (animating) {
                                touchActive = false;
                                break;
                            }
                            if (touchActive) {
                                reviewed = drawer.onTouchUp(ev);
                                dragOffset = drawer.getDragOffset();
                            }
                            break;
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
    public void onPageInvalidate() {
        requestLayout();
    }

    @Override
    public void onReloadRequested() {
    }

    @Override
    public void onPageDetached() {
    }

    @Override
    public boolean goToPrevPage() {
        if (pageFactory != null) {
            BookStatus type = pageFactory.prePage();
            if (type == BookStatus.NO_PRE_PAGE) {
                ToastUtils.show("没有上一页啦");
                // Setting direction to -1 makes layoutPages put only the current page at the
                // origin and makes dispatchDraw skip the shadow.
                direction = -1;
                return false;
            } else if (type == BookStatus.LOAD_SUCCESS) {
                // A successful turn reorders the views only while animateOnSwitch is set; the
                // status turns below always reorder them.
                if (animateOnSwitch && prevPageView != null) {
                    switchPageView(3);
                }
            } else if (type == BookStatus.NOT_AUDITED ||
                    type == BookStatus.NEXT_CHAPTER_LOAD_FAILURE ||
                    type == BookStatus.PRE_CHAPTER_LOAD_FAILURE) {
                switchPageView(3);
            } else {
                return false;
            }
            // A turn pauses auto page turning; completeFlip resumes it once the slide finishes.
            pageTurner.pause();
            return true;
        }
        return false;
    }

    @Override
    public boolean goToNextPage() {
        if (pageFactory != null) {
            BookStatus type = pageFactory.nextPage();
            if (type == BookStatus.NO_NEXT_PAGE) {
                direction = -1;
                ActiveLogInfo info = new ActiveLogInfo();
                info.urlfrom = "neiye";
                info.urlto = "mytj";
                BookOverActivity.start(getContext(), bookDetail, info);
                return false;
            } else if (type == BookStatus.LOAD_SUCCESS) {
                if (animateOnSwitch && nextPageView != null) {
                    switchPageView(2);
                }
            } else if (type == BookStatus.NOT_AUDITED ||
                    type == BookStatus.NEXT_CHAPTER_LOAD_FAILURE ||
                    type == BookStatus.PRE_CHAPTER_LOAD_FAILURE) {
                switchPageView(2);
            } else {
                return false;
            }
            pageTurner.pause();
            return true;
        }
        return false;
    }

    /**
     * Children are re-added so that the moving page is on top. The forward order is previous,
     * next, current, so the current page slides off over the next one. The backward order is next,
     * current, previous, so the previous page slides in over the current one. The page about to
     * show is rebound with updatePage(true, true).
     */
    private void switchPageView(int direction) {
        if (pageSlots.current == null) {
            return;
        }
        switchPending = true;
        // The snapshots fix which view moves for this flip, and completeFlip rotates the slots
        // from them.
        prevPageView = pageSlots.previous;
        nextPageView = pageSlots.next;
        currentPageView = pageSlots.current;
        if (2 == direction) {
            removeAllViews();
            pageSlots.previous.setViewIsShow(false);
            addView(pageSlots.previous);
            pageSlots.next.setViewIsShow(true);
            addView(pageSlots.next);
            pageSlots.current.setViewIsShow(false);
            addView(pageSlots.current);
            pageSlots.next.updatePage(true, true);
        } else {
            removeAllViews();
            pageSlots.next.setViewIsShow(false);
            addView(pageSlots.next);
            pageSlots.current.setViewIsShow(false);
            addView(pageSlots.current);
            pageSlots.previous.setViewIsShow(true);
            addView(pageSlots.previous);
            pageSlots.previous.updatePage(true, true);
        }
        // Stored in the field that onLayout, dispatchDraw and both animators read.
        this.direction = direction;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //绘制阴影
        int offset = 0;
        float width = 16;
        int startColor = 0x7f333333;
        int shaderColor = 0x00333333;
        if (direction == 2) {
            // Forward, the current page spans dragOffset to dragOffset + width. With a width of
            // 1080 and dragOffset -300, its right edge is 1080 - 300 = 780; a non-negative offset
            // is used as is.
            offset = (int) (dragOffset >= 0 ? Math.abs(dragOffset) : pageWidth - Math.abs(dragOffset));
        } else if (direction == 3) {
            // Backward, the previous page ends at dragOffset, so that value is its right edge.
            offset = (int) dragOffset;
        }
        // No shadow is drawn at rest (0) or once the page has fully crossed (pageWidth).
        if (offset != 0 && offset != pageWidth) {
            RectF rect = new RectF(offset, 0, pageWidth, pageHeight);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new LinearGradient(offset,
                    0, offset + width,
                    0, startColor,
                    shaderColor, Shader.TileMode.CLAMP));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    protected void onLayout(boolean isViewChanged, int left, int top, int right, int bottom) {
        //切换View的布局，并不是移动View。View得位置会在翻页结束后切换。
        if (switchPending) {
            layoutPages();
            invalidate();
        } else {
            super.onLayout(isViewChanged, left, top, right, bottom);
        }
    }

    /**
     * Forward, the next and previous pages are placed once per flip (guarded by leftLaidOut), and
     * the current page is shifted by dragOffset on each pass. Backward, rightLaidOut guards the
     * current and next pages, and the previous page slides in from the left. With any other
     * direction only the current slot goes to the origin. Always returns true.
     */
    private boolean layoutPages() {
        if (direction == 2) {
            rightLaidOut = false;
            if (nextPageView != null && !leftLaidOut) {
                nextPageView.layout(0, 0, nextPageView.getMeasuredWidth(), nextPageView.getMeasuredHeight());
            }
            if (prevPageView != null && !leftLaidOut) {
                prevPageView.layout(-prevPageView.getMeasuredWidth(), 0, 0, prevPageView.getMeasuredHeight());
            }
            if (currentPageView != null) {
                currentPageView.layout(dragOffset, 0, dragOffset + currentPageView.getMeasuredWidth(), currentPageView.getMeasuredHeight());
            }
            leftLaidOut = true;
        } else if (direction == 3) {
            leftLaidOut = false;
            if (currentPageView != null && !rightLaidOut) {
                currentPageView.layout(0, 0, currentPageView.getMeasuredWidth(), currentPageView.getMeasuredHeight());
            }
            if (nextPageView != null && !rightLaidOut) {
                nextPageView.layout(0, 0, nextPageView.getMeasuredWidth(), nextPageView.getMeasuredHeight());
            }
            if (prevPageView != null) {
                prevPageView.layout(dragOffset - prevPageView.getMeasuredWidth(), 0, dragOffset, prevPageView.getMeasuredHeight());
            }
            rightLaidOut = true;
        } else {
            rightLaidOut = false;
            leftLaidOut = false;
            if (pageSlots.current != null) {
                pageSlots.current.layout(0, 0, currentPageView.getMeasuredWidth(), currentPageView.getMeasuredHeight());
            }
        }
        return true;
    }

    @Override
    public void cancelFlip() {
        // LOAD_SUCCESS turns skip switchPageView until the next ACTION_DOWN.
        animating = true;
        animateOnSwitch = false;
        cancelAnimation();

        // Returns the offset linearly to 0 over 250 ms; for example, -300 goes back to 0.
        flipAnimator = ValueAnimator.ofInt(dragOffset, 0);
        flipAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                switchPending = false;
                // The slots are not rotated, so the old current page stays current once the
                // children are re-added.
                rearrangeViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled snap-back skips rearrangeViews, leaving the children in their
                // switched order.
                animating = false;
                switchPending = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                // Any other direction leaves dragOffset unchanged but still asks for a layout.
                if (direction == 2) {
                    dragOffset = val;
                    drawer.setDragOffset(dragOffset);
                } else if (direction == 3) {
                    dragOffset = val;
                    drawer.setDragOffset(dragOffset);
                }
                // Each frame triggers onLayout, which with switchPending set moves the page
                // through layoutPages.
                requestLayout();
            }
        });
        flipAnimator.setInterpolator(new LinearInterpolator());
        flipAnimator.setDuration(250);
        flipAnimator.start();
    }

    @Override
    public void completeFlip() {
        animating = true;
        cancelAnimation();
        // Forward slides the current page to -pageWidth, fully off to the left. Backward slides
        // the previous page to +pageWidth, where it covers the reader.
        if (direction == 2) {
            flipAnimator = ValueAnimator.ofInt(dragOffset, -pageWidth);
        } else {
            flipAnimator = ValueAnimator.ofInt(dragOffset, pageWidth);
        }
        flipAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (pageSlots == null) {
                    return;
                }
                // Forward, the revealed next view becomes current and the old current becomes
                // previous, while the old previous view is reused as next. Backward rotates the
                // other way.
                if (direction == 2) {
                    pageSlots.current = nextPageView;
                    pageSlots.next = prevPageView;
                    pageSlots.previous = currentPageView;
                    rearrangeViews();
                    // Auto page turning resumes only after a completed flip.
                    if (pageTurner != null) {
                        pageTurner.resume();
                    }
                } else if (direction == 3) {
                    pageSlots.current = prevPageView;
                    pageSlots.next = currentPageView;
                    pageSlots.previous = nextPageView;
                    rearrangeViews();
                    if (pageTurner != null) {
                        pageTurner.resume();
                    }
                }
                animating = false;
                switchPending = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                switchPending = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                if (direction == 2) {
                    dragOffset = val;
                    drawer.setDragOffset(dragOffset);
                } else if (direction == 3) {
                    dragOffset = val;
                    drawer.setDragOffset(dragOffset);
                }
                requestLayout();
            }
        });
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flipAnimator.setDuration(250);
        flipAnimator.start();
    }

    private void rearrangeViews() {
        // Children are re-added in slot order with the current page last, so it draws on top, and
        // only the current page is marked shown.
        removeAllViews();
        addView(pageSlots.previous);
        addView(pageSlots.next);
        addView(pageSlots.current);
        pageSlots.previous.setViewIsShow(false);
        pageSlots.next.setViewIsShow(false);
        pageSlots.current.setViewIsShow(true);
    }

    public void cancelAnimation() {
        if (flipAnimator != null) {
            // Stops a running flip so that two animators do not both drive dragOffset.
            flipAnimator.cancel();
        }
    }

    @Override
    public void setFontSize(int fontSize) {
        pageFactory.setTextSize(fontSize);
        if (pageSlots.current != null) {
            // Cleared so that the repagination does not trigger a view switch on the next
            // LOAD_SUCCESS turn.
            animateOnSwitch = false;
            pageSlots.current.updatePage(false, false);
        }
    }

    @Override
    public void refreshAfterDataLoad() {
        if (pageSlots.current != null) {
            animateOnSwitch = false;
            // All three views take the new theme, but only the current page redraws its content.
            pageSlots.previous.refreshTheme();
            pageSlots.current.refreshTheme();
            pageSlots.next.refreshTheme();
            pageFactory.updateTheme();
            pageSlots.current.refreshContent();
        }
    }

    @Override
    public void setBattery(int battery) {
        super.setBattery(battery);
        pageFactory.setBattery(battery);
    }

    @Override
    public void onResumeView() {
        if (pageSlots != null && pageSlots.current != null) {
            // On resume and pause alike, the current page checks its status and the next page
            // refreshes its ad.
            pageSlots.current.checkPageStatus();
            pageSlots.next.refreshAdView();
        }
    }

    @Override
    public void onPauseView() {
        if (pageSlots != null && pageSlots.current != null) {
            pageSlots.current.checkPageStatus();
            pageSlots.next.refreshAdView();
        }
    }

    @Override
    public void onNextTap() {
        if (goToNextPage()) {
            // Tap turns reuse completeFlip and animate from offset 0 across the full width.
            finishFlip();
        }
    }

    @Override
    public void onPrevTap() {
        if (goToPrevPage()) {
            finishFlip();
        }
    }

    private void finishFlip() {
        // The offset and layout flags reset so the slide starts from rest. If a flip is already
        // animating, it is left to finish the turn.
        resetDragState();
        if (!animating) {
            completeFlip();
        }
    }

    private void resetDragState() {
        dragOffset = 0;
        rightLaidOut = false;
        leftLaidOut = false;
    }

    @Override
    public void setTime(String time) {
        super.setTime(time);
    }

    @Override
    public void onHide() {
        // When the factory says a turn follows the ad, the next page opens one second after the ad
        // hides, posted to the main thread.
        if (pageFactory.shouldTurnAfterAd()) {
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onNextTap();
                }
            }, 1000);
        }
    }
}
