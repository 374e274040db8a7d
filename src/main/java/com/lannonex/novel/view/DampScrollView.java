/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge with resistance,
 * then springs it back on release. The child is taken in onFinishInflate, so an instance built in
 * code without inflation keeps plain scrolling. dispatchTouchEvent records the child's rect on
 * touch-down. While the scroll is at the matching end, it shifts the child by a damped share of
 * each move. On up or cancel it starts a spring-back animation and restores the recorded layout,
 * and every event is still passed on to ScrollView.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class DampScrollView extends ScrollView {

    private View contentView;

    private int downY;
    private int lastY;
    private int currentY;
    private int deltaY;

    private float totalOffset;

    private Rect originalRect = new Rect();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) ev.getY();
                    lastY = downY;

                    // The recorded rect is the rest position that the child is offset from during
                    // the drag and returned to afterwards.
                    originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                            contentView.getBottom());

                    totalOffset = 0;

                    break;

                case MotionEvent.ACTION_MOVE:
                    currentY = (int) ev.getY();
                    deltaY = currentY - lastY;
                    lastY = currentY;

                    // Overscroll applies only when this view cannot scroll further in the
                    // direction of the total drag since touch-down.
                    if ((!canScrollVertically(-1) && currentY - downY > 0)
                            || (!canScrollVertically(1) && currentY - downY < 0)) {
                        float offsetY = currentY - downY;
                        if (offsetY < 0) {
                            offsetY *= -1;
                        }

                        float height = getHeight();

                        float damp;
                        if (height != 0) {
                            if (offsetY > height) {
                                damp = 0;
                            } else {
                                // Damp ends between 0.25 and 0.5. With height 1000 and a 200-pixel
                                // pull down, (1000-200)/1000 = 0.8, then 0.25*0.8+0.25 = 0.45, so
                                // a 10-pixel move shifts the child 4.5 pixels, and the resistance
                                // grows as the pull lengthens. For an upward pull, the 1 - damp
                                // step flips this, giving 0.3 at 200 pixels.
                                damp = (height - offsetY) / height;
                            }
                        } else {
                            damp = 0.5f;
                        }

                        if (currentY - downY < 0) {
                            damp = 1 - damp;
                        }

                        damp = (float) (0.25 * damp + 0.25);

                        totalOffset += (deltaY * damp);

                        contentView
                                   .layout(originalRect.left, (int) (originalRect.top + totalOffset),
                                           originalRect.right, (int) (originalRect.bottom + totalOffset));
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The rect is empty when no touch-down was recorded, so there is nothing to
                    // restore. resetPosition reads the displaced top, so it must run before the
                    // child is laid out back.
                    if (!originalRect.isEmpty()) {
                        resetPosition();
                        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    }

                    downY = 0;
                    currentY = 0;
                    originalRect.setEmpty();
                    break;
            }

            return super.dispatchTouchEvent(ev);
        }
    }

    private void resetPosition() {
        // The vertical offset runs from the displaced top to the original top over 600 ms, and
        // setFillAfter keeps the last frame applied.
        TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        animation.setDuration(600);
        animation.setFillAfter(true);
        animation.setInterpolator(new DampInterpolator());

        contentView.setAnimation(animation);
    }

    protected DampScrollView() {
        super(null);
    }

    public DampScrollView(Context context) {
        super(context);
    }

    public DampScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class DampInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            // An ease-out curve, 1 - (1 - t)^5, that moves fast and then settles; at t = 0.5 it is
            // already about 0.97.
            return 1.0F - (1.0F - input) * (1.0F - input) * (1.0F - input) * (1.0F - input) * (1.0F - input);
        }
    }

}
