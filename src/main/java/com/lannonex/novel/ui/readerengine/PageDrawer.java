package com.lannonex.novel.ui.readerengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.lannonex.novel.view.OnReadStateChangeListener;

/**
 * Draws the cover reader. The shown page is kept as a bitmap; during a turn the page it goes to is
 * rendered too, and the upper page slides over the lower one with a shadow at its edge: turning
 * forward the shown page slides off to the left, turning back the previous page slides in from the
 * left. turnPage animates the turn to its end, or back to the start when it was cancelled; without
 * autoFlip it jumps there.
 */
public class PageDrawer extends PageAnimationDraw {

    private static final int turnMillis = 300;

    private final Scroller scroller;
    private final Paint shadowPaint = new Paint();
    private Bitmap shownPage;
    private Bitmap targetPage;
    private boolean turning = false;
    private boolean shownDirty = true;
    private boolean autoFlip = true;

    public PageDrawer(PageFactory2 pageFactory, OnReadStateChangeListener listener, int width, int height,
                      View view, BaseReader reader) {
        super(pageFactory, listener, width, height, view, reader);
        scroller = new Scroller(view.getContext(), new DecelerateInterpolator());
    }

    public void draw(Canvas canvas) {
        if (!turning && (shownDirty || shownPage == null)) {
            shownPage = render(shownPage);
            shownDirty = false;
        }
        if (!turning) {
            canvas.drawBitmap(shownPage, 0, 0, null);
            return;
        }
        int edge;
        if (direction == Direction.NEXT) {
            canvas.drawBitmap(targetPage, 0, 0, null);
            canvas.drawBitmap(shownPage, dragOffset, 0, null);
            edge = width + dragOffset;
        } else {
            canvas.drawBitmap(shownPage, 0, 0, null);
            canvas.drawBitmap(targetPage, dragOffset - width, 0, null);
            edge = dragOffset;
        }
        if (edge > 0 && edge < width) {
            shadowPaint.setShader(new LinearGradient(edge, 0, edge + 16, 0, 0x7f333333, 0x00333333, Shader.TileMode.CLAMP));
            canvas.drawRect(edge, 0, edge + 16, height, shadowPaint);
        }
    }

    private Bitmap render(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        pageFactory.drawCurrentPage(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onTurnStarted() {
        if (shownPage == null) {
            shownPage = render(null);
        }
        targetPage = render(targetPage);
        turning = true;
    }

    /** Renders the pages again from the factory: the target page during a turn, else the shown one. */
    public void startScroll() {
        if (turning) {
            targetPage = render(targetPage);
        } else {
            shownDirty = true;
        }
    }

    public void turnPage() {
        if (!turning) {
            dragOffset = touchX - startX;
            onTurnStarted();
        }
        int end = cancelled ? 0 : (direction == Direction.NEXT ? -width : width);
        if (!autoFlip) {
            dragOffset = end;
            finishTurn();
            return;
        }
        scroller.startScroll(dragOffset, 0, end - dragOffset, 0, turnMillis);
        view.postInvalidate();
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            dragOffset = scroller.getCurrX();
            if (scroller.isFinished()) {
                finishTurn();
            }
            view.postInvalidate();
        }
    }

    private void finishTurn() {
        if (turning && !cancelled) {
            Bitmap previous = shownPage;
            shownPage = targetPage;
            targetPage = previous;
            pageFactory.saveProgress();
            reader.pageTurner.resume();
        }
        turning = false;
        dragOffset = 0;
        view.postInvalidate();
    }

    public boolean isScrolling() {
        // A turn whose time is up but that no frame has finished yet ends here.
        if (!scroller.isFinished() && scroller.timePassed() >= scroller.getDuration()) {
            abortScroll();
        }
        return !scroller.isFinished();
    }

    public void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            finishTurn();
        }
    }

    public void setAutoFlip(boolean autoFlip) {
        this.autoFlip = autoFlip;
    }

    @Override
    public void reset() {
        super.reset();
        scroller.forceFinished(true);
        turning = false;
        shownDirty = true;
    }

    @Override
    public void release() {
        super.release();
        shownPage = null;
        targetPage = null;
    }
}
