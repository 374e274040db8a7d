/*
 * A TextView that shifts its whole drawing to the right, so that a left compound drawable and its
 * text sit roughly centred together instead of hugging the left edge.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterButton extends TextView {

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawableArr = getCompoundDrawables();
        if (drawableArr != null) {
            Drawable drawable = drawableArr[0];// drawableLeft
            // Without a left drawable the text draws without any shift.
            if (drawable != null) {
                // text length and drawable length
                float textLength = getPaint().measureText(getText().toString());
                // Text width plus drawable width plus padding; the canvas then moves right by 5/11
                // of the leftover width. With width 300, text 100, drawable 40 and padding 10, the
                // body is 150 and the shift is about 68 pixels.
                float bodyLength = textLength + drawable.getIntrinsicWidth() + this.getCompoundDrawablePadding();

                // offset 正数向右偏移 负数向左偏移
                canvas.translate((this.getWidth() - bodyLength) / 11f * 5, 0);
            }
        }

        super.onDraw(canvas);
    }
}
