package com.lannonex.novel.ui.readerengine;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lannonex.novel.view.OnReadStateChangeListener;

/**
 * Turns the reader's touches into page turns. A tap on the left third turns back, on the right
 * third forward, in the middle it opens or closes the reading menu; on a page whose chapter could
 * not be loaded a tap asks for it again (onReadResume). A horizontal drag moves the
 * factory to the next (drag left) or previous page (drag right) as soon as it starts and follows the
 * finger in dragOffset; on release the turn is completed when the page moved an eighth of its width,
 * otherwise the factory goes back to the page it left and the turn is cancelled. The slide reader
 * lays its pages out from dragOffset; PageDrawer also draws them.
 */
public class PageAnimationDraw {

    public enum Direction {
        PRE, NEXT
    }

    protected final PageFactory2 pageFactory;
    protected final OnReadStateChangeListener listener;
    protected final BaseReader reader;
    protected final View view;
    protected final int width;
    protected final int height;
    private final int touchSlop;

    protected Direction direction = Direction.NEXT;
    protected boolean cancelled = false;
    protected int startX, startY;
    protected int touchX, touchY;
    protected int dragOffset = 0;
    private boolean dragging = false;
    private boolean turnStarted = false;

    public PageAnimationDraw(PageFactory2 pageFactory, OnReadStateChangeListener listener, int width, int height,
                             View view, BaseReader reader) {
        this.pageFactory = pageFactory;
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.view = view;
        this.reader = reader;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public void reset() {
        clearDrag();
    }

    private void clearDrag() {
        dragging = false;
        turnStarted = false;
        cancelled = false;
        dragOffset = 0;
    }

    public boolean onTouchDown(MotionEvent event) {
        clearDrag();
        setStartPoint((int) event.getX(), (int) event.getY());
        setTouchPoint(startX, startY);
        return true;
    }

    public boolean onTouchMove(MotionEvent event) {
        setTouchPoint((int) event.getX(), (int) event.getY());
        int dx = touchX - startX;
        if (!dragging) {
            if (Math.abs(dx) <= touchSlop) {
                return true;
            }
            dragging = true;
            setDirection(dx < 0 ? Direction.NEXT : Direction.PRE);
            turnStarted = direction == Direction.NEXT ? reader.goToNextPage() : reader.goToPrevPage();
            if (turnStarted) {
                onTurnStarted();
            }
        }
        if (turnStarted) {
            setDragOffset(direction == Direction.NEXT ? Math.max(-width, Math.min(0, dx))
                    : Math.min(width, Math.max(0, dx)));
            reader.onPageInvalidate();
        }
        return true;
    }

    public boolean onTouchUp(MotionEvent event) {
        setTouchPoint((int) event.getX(), (int) event.getY());
        if (!dragging) {
            if (pageFactory.isLoadFailure() && listener != null) {
                listener.onReadResume();
            } else if (touchX < width / 3) {
                reader.onPrevTap();
            } else if (touchX > width * 2 / 3) {
                reader.onNextTap();
            } else if (listener != null) {
                listener.onReadStart();
            }
        } else if (turnStarted) {
            if (Math.abs(dragOffset) * 8 >= width) {
                setCancelled(false);
                reader.completeFlip();
            } else {
                pageFactory.restoreState();
                setCancelled(true);
                reader.cancelFlip();
            }
        }
        dragging = false;
        turnStarted = false;
        return true;
    }

    /** Called once the factory has moved to the page a drag turns to. */
    protected void onTurnStarted() {
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setStartPoint(int x, int y) {
        startX = x;
        startY = y;
    }

    public void setTouchPoint(int x, int y) {
        touchX = x;
        touchY = y;
    }

    public int getDragOffset() {
        return dragOffset;
    }

    public void setDragOffset(int dragOffset) {
        this.dragOffset = dragOffset;
    }

    /** Drops what the drawer holds when the reader goes away. */
    public void release() {
        reset();
    }
}
