/*
 * Edit text, inflated with attributes, that draws a 3px underline in a fixed colour along its
 * bottom edge.
 */
package com.lannonex.ltr.usercenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lannonex.ltr.R;

public class LineEditText extends EditText {
    private Paint linePaint;
    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        // 设置paint的宽度
        linePaint.setStrokeWidth(3);
        // 设置paint的样式
        linePaint.setStyle(Paint.Style.STROKE);
        // 设置画笔的颜色
        linePaint.setColor(context.getResources().getColor(R.color.text_color10));

    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the underline is painted over it.
        super.onDraw(canvas);
            //在底部绘制下划线
            canvas.drawLine(0, getHeight() - 2, getWidth()-2, getHeight()-2, linePaint);
    }
}
