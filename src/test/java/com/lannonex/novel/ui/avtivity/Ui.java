package com.lannonex.novel.ui.avtivity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What a finger does on these screens: drag a list, tap a text. */
final class Ui {
    private Ui() {
    }

    /** Drags from the middle of the view by dy pixels (negative: up, to load more) and lets go. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], v.getWidth() / 2f, v.getHeight() / 2f + dy * Math.min(i, 3) / 3f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Taps the shown text under root (the nearest clickable view that holds it); false if there is none. */
    static boolean tap(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
