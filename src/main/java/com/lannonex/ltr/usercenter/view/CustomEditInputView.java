/*
 * Draws an EditText as a row of six underlined cells, one character per cell, with its own
 * blinking cursor in place of the system one. On each frame onDraw works out the cell width from
 * the current size, then draws the underlines, the characters and the cursor, plus the hint when
 * the text is empty. A Timer flips cursorOn every blinkPeriod ms on its own thread and calls
 * postInvalidate to request a redraw. The timer starts in onAttachedToWindow and is cancelled in
 * onDetachedFromWindow. A fresh Timer and task are built on reattach, because a cancelled Timer
 * cannot be scheduled again.
 */
package com.lannonex.ltr.usercenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lannonex.ltr.R;
import com.lannonex.novel.display.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 分格输入框，带闪烁游标
 */

public class CustomEditInputView extends EditText {

    /** 最多能输入最大数 */
    private int maxLength = 6;
    /** 单元格间隙个数 */
    private int spacingCount = 5;
    /** 间隙 */
    private int cellSpacing;
    /** 单元格宽度 */
    private int cellWidth;
    /** 下划线paint */
    private Paint linePaint;


    /** 闪烁的周期 */
    private long blinkPeriod = 500;

    /** 游标的闪烁定时器 */
    private Timer cursorTimer;
    /** 游标闪烁状态，为true时不绘制游标 */
    private boolean cursorOn;
    /** 游标的定时任务 */
    private TimerTask cursorTask;
    /** 游标颜色 */
    private int cursorColor;
    /**
     * Filled paint with the blue cursor colour and a 1dp stroke.
     */
    private Paint cursorPaint;

    /** textPaint */
    private Paint textPaint;
    private Paint hintPaint;
    /** 文字大小 */
    private int textSize;
    /** 文字的位置偏移 */
    private int baselineOffset;
    /** 游标宽度 */
    private int strokeWidth;

    /** 视图的宽高 */
    private int viewWidth;
    private int viewHeight;



    public CustomEditInputView(Context context) {
        super(context);
        init();
    }

    public CustomEditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        cellSpacing = ScreenUtils.dp2px(10f);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.color_5));

        //隐藏光标
        setCursorVisible(false);

        //文字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textSize = (int) ScreenUtils.sp2px(16f);
        // Raw pixels, not dp; this lifts the text baseline slightly above the centred position.
        baselineOffset = 2;

        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(textSize);

        strokeWidth = ScreenUtils.dp2px(1f);
        cursorColor = getResources().getColor(R.color.nove_comm_blue_2);

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize((int) ScreenUtils.sp2px(15f));
        hintPaint.setColor(getCurrentHintTextColor());

        //游标的paint
        cursorPaint = new Paint();
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStrokeWidth(strokeWidth);
        cursorPaint.setStyle(Paint.Style.FILL);

        // The first task, scheduled when the view is first attached.
        cursorTask = new TimerTask() {
            @Override
            public void run() {
                cursorOn = !cursorOn;
                postInvalidate();
            }
        };

        cursorTimer = new Timer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Five gaps sit between six cells; e.g. width 600px with 30px spacing gives (600-150)/6 =
        // 75px per cell, so cells start at x = 0, 105, 210 and so on.
        cellWidth = (int) ((1.0f * (viewWidth - spacingCount * cellSpacing)) / maxLength);

        drawBoxes(canvas);
        drawTexts(canvas);

        drawCursor(canvas);
        if (getText().toString().length() == 0) {
            // The hint starts at x=1 and uses the same baseline as the cells, (h - textSize)/2 +
            // textSize - 2; e.g. h=120 and textSize=48 give 82.
            canvas.drawText(getHint().toString(), 1, (viewHeight - textSize) / 2 + textSize - baselineOffset, hintPaint);
        }

    }

    public void drawBoxes(Canvas canvas) {
        int startX = 0;

        for (int i = 0; i < maxLength; i++) {
            // Each underline runs along the bottom pixel row, from viewHeight-1 to viewHeight.
            canvas.drawLine(startX, viewHeight - 1, startX + cellWidth, viewHeight, linePaint);
            startX += cellWidth + cellSpacing;
        }
    }

    public void drawTexts(Canvas canvas) {

        String inputText = getText().toString();

        // The first character is drawn at the cell's horizontal middle, and each later one steps
        // one cell plus one gap.
        int startX = cellWidth / 2;

        for (int i = 0; i < inputText.length(); i++) {
            canvas.drawText(inputText.charAt(i)+"", startX, (viewHeight - textSize) / 2 + textSize - baselineOffset, textPaint);
            startX += cellWidth + cellSpacing;
        }
    }

    /**
     * 绘制游标
     */
    private void drawCursor(Canvas canvas) {
        String inputText = getText().toString();

        // The cursor spans the middle half of the height, from h/4 to 3h/4.
        int startY = (int) (viewHeight * 1.0f / 4);
        int startX = cellWidth / 2;
        // Drawn only in the timer's off phase while focused; with 2 characters, 75px cells and
        // 30px gaps it sits at 37 + 105*2 = 247, the middle of the third cell, and with no text it
        // sits at x=0.
        if (!cursorOn && hasFocus() && inputText.length() < 6) {
            //开始绘制游标
            startX = startX + (cellWidth + cellSpacing) * inputText.length();
            if (inputText.length() == 0) {
                startX = 0;
            }
            canvas.drawLine(startX, startY, startX, viewHeight - startY, cursorPaint);
        } else {
            //绘制游标
            if (!cursorOn && hasFocus() && inputText.length() == 6) {
                // With all six cells filled, the cursor moves past the last character by half of
                // 16sp plus the baseline offset.
                startX = startX + (cellWidth + cellSpacing) * (inputText.length() - 1) + (int) (ScreenUtils.sp2px(16f) / 2) + baselineOffset;
                canvas.drawLine(startX, startY, startX, viewHeight - startY, cursorPaint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        /**
         * 开启一个定时器
         */
        if (cursorTimer == null) {
            cursorTimer = new Timer();
            cursorTask = new TimerTask() {
                @Override
                public void run() {
                    cursorOn = !cursorOn;
                    postInvalidate();
                }
            };
        }
        // Fires at once, then every 500ms, which gives a full on/off blink of one second.
        cursorTimer.scheduleAtFixedRate(cursorTask, 0, blinkPeriod);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cursorTimer.cancel();
        // Nulling the timer makes the next attach build a new timer and task.
        cursorTimer = null;
    }
}
