/*
 * A view that hands all drawing and scroll animation to a PageDrawer set through setDrawView. Each
 * public method forwards to that drawer and does nothing while none is set. Android calls
 * computeScroll during drawing, and that call reaches the drawer's computeScroll through
 * scrollStep.
 */
package com.lannonex.novel.ui.readerengine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lannonex.novel.ui.readerengine.PageDrawer;

public class ReadDrawView extends View {
    public ReadDrawView(Context context) {
        super(context);
    }

    /**
     * Stays null until setDrawView is called. Every forwarding method checks for null, so calls
     * made before binding are ignored.
     */
    private PageDrawer drawer;

    public void setDrawView(PageDrawer pageView) {
        drawer = pageView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawer != null) {
            drawer.draw(canvas);
        }
    }

    public void startScroll() {
        if(drawer!=null){
            drawer.startScroll();
        }
    }

    public void abortScroll() {
        if(drawer!=null){
            drawer.abortScroll();
        }
    }

    public void setAutoFlip(boolean isAuto) {
        if(drawer!=null){
            drawer.setAutoFlip(isAuto);
        }
    }

    public void nextPage() {
        if(drawer!=null){
            drawer.turnPage();
        }
    }

    public void prevPage() {
        if(drawer!=null){
            drawer.turnPage();
        }
    }

    public void scrollStep() {
        if(drawer!=null){
            drawer.computeScroll();
        }
    }

    /**
     * The framework calls this on each draw pass, so the drawer can move its scroll animation
     * forward one frame at a time.
     */
    @Override
    public void computeScroll() {
        scrollStep();
    }

    /**
     * Reports false when no drawer is bound.
     */
    public boolean isScrolling() {
        boolean isRun = false;
        if (drawer!=null) {
            isRun = drawer.isScrolling();
        }
        return isRun;
    }

    public void redraw() {
        invalidate();
    }

    /**
     * Starts the drawer's scroll first, if there is a drawer, then schedules a redraw so onDraw
     * paints the new state.
     */
    public void resetView() {
        startScroll();
        invalidate();
    }
}
