package com.lannonex.novel.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lannonex.ltr.R;

/**
 * A LinearLayout that clips the canvas to a rounded rectangle covering its full bounds before its
 * own onDraw. The radius comes from the corner_radius attribute scaled from dp to pixels, or stays
 * at 12 pixels when the view is built without attributes.
 */
public class CornerLinLayout extends LinearLayout {

    private float cornerRadius = 12;

    public CornerLinLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing that flag makes the clipping below run.
        setWillNotDraw(false);
    }

    public CornerLinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
        setWillNotDraw(false);
    }

    public CornerLinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
        setWillNotDraw(false);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final int[] attrsArray = new int[] {
                    R.attr.corner_radius,
            };

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, attrsArray);
            // Defaults to 18 when the attribute is absent; it is multiplied by the system density,
            // so 18 on a density of 2.0 becomes 36 pixels.
            float radius = typedArray.getFloat(0, 18);
            typedArray.recycle();
            cornerRadius = radius * Resources.getSystem().getDisplayMetrics().density;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Antialiasing and bitmap filtering soften the jagged edge that clipPath would otherwise
        // leave on the curve.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
