/*
 * Interpolates an ARGB colour for Android property animations: evaluate unboxes the two Integer
 * colours, and interpolateColor moves each of the alpha, red, green and blue channels linearly by
 * fraction. Every channel result is truncated to an int.
 */
package com.lannonex.novel.display;

import android.animation.TypeEvaluator;
import android.graphics.Color;

/**
 * <p/>
 * 控制颜色过渡效果
 */

public class ColorEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolateColor(fraction, (Integer) startValue, (Integer) endValue);
    }

    public Integer interpolateColor(float fraction, Integer startValue,
                                    Integer endValue) {
        int startInt = startValue;
        int endInt = endValue;

        // Each channel is start + (end - start) * fraction, cast to int. For example, alpha going
        // from 0 to 255 at fraction 0.5 gives 127.5, which is stored as 127.
        int alpha = (int) (Color.alpha(startInt) + (Color.alpha(endInt) - Color.alpha(startInt)) * fraction);
        int red = (int) (Color.red(startInt) + (Color.red(endInt) - Color.red(startInt)) * fraction);
        int green = (int) (Color.green(startInt) + (Color.green(endInt) - Color.green(startInt)) * fraction);
        float startBlue = Color.blue(startInt);

        return Color.argb(alpha, red, green,
                (int) ((Color.blue(endInt) - Color.blue(startInt)) * fraction + startBlue));
    }
}
