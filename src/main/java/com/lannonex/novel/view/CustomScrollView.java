/*
 * A ScrollView that fires AnimListener callbacks when the user drags far enough vertically.
 * onInterceptTouchEvent captures the touch-down position and resets hasScrolled on ACTION_DOWN.
 * onScrollChanged sets hasScrolled once the content actually moves. On each move, onTouchEvent
 * compares the finger with the touch-down point. Every event still goes to ScrollView.
 */
package com.lannonex.novel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private float touchDownY = 0;
    private boolean hasScrolled = false;

    /**
     * Starts true, so onHide is the first callback that can fire. The flag makes each callback
     * fire only once per change of direction.
     */
    private boolean animShown = true;

    public interface AnimListener {
        void onShow();

        void onHide();
    }

    private AnimListener animListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        hasScrolled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                hasScrolled = false;
                break;

        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A drag of more than 30 pixels down from touch-down calls onShow, and more than
                // 30 up calls onHide. For example, a finger at 150 after touching down at 100
                // gives 50 and shows. Moves before any scroll, or within 30 pixels, do nothing.
                if (animListener != null && hasScrolled) {
                    if (ev.getY() - touchDownY > 30) {
                        if (!animShown) {
                            animListener.onShow();
                            animShown = true;
                        }
                    } else if (ev.getY() - touchDownY < -30) {
                        if (animShown) {
                            animListener.onHide();
                            animShown = false;
                        }
                    }
                }
                break;

        }

        return super.onTouchEvent(ev);
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

}
