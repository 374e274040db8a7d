package com.lannonex.novel.display;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * display (absent from the first commit): the reader's slide animations for its menus (the side
 * menu from the right, the top bar from above, the bottom bar from below).
 */
public class AnimationUtils {

    private static Animation slide(float fromX, float toX, float fromY, float toY, long duration) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }

    public static Animation menuInAnim(long duration) { return slide(1f, 0f, 0f, 0f, duration); }

    public static Animation menuOutAnim(long duration) { return slide(0f, 1f, 0f, 0f, duration); }

    public static Animation topInAnim(long duration) { return slide(0f, 0f, -1f, 0f, duration); }

    public static Animation topOutAnim(long duration) { return slide(0f, 0f, 0f, -1f, duration); }

    public static Animation bottomInAnim(long duration) { return slide(0f, 0f, 1f, 0f, duration); }

    public static Animation bottomOutAnim(long duration) { return slide(0f, 0f, 0f, 1f, duration); }
}
