/*
 * Text view used as a "get code" button with a 60-second countdown. startCountdown disables
 * clicks, switches to the waiting colour and background, and starts a SmsCountdown built on
 * TickTimer. Each tick writes the remaining whole seconds followed by a suffix string. onFinish
 * restores clicks, white text, the normal background and the get-code label.
 */
package com.lannonex.ltr.usercenter.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.util.TickTimer;
import com.lannonex.novellibrary.utils.common.ResUtils;

public class SmsCodeTextView extends TextView {

    /**
     * Sixty seconds in ms, counted down in 1000ms ticks.
     */
    private final int timeoutMillis = 60*1000;//倒计时60s

    private SmsCountdown countdown;
    private Context context;

    public SmsCodeTextView(Context context) {
        super(context);
        this.context = context;
    }

    public SmsCodeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SmsCodeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SmsCodeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void startCountdown(){
        setClickable(false);
        setTextColor(getResources().getColor(R.color.text_color5));
        setBackgroundResource(R.drawable.wait_msg_bg);
        // Each call builds a new countdown and replaces the stored reference.
        countdown = new SmsCountdown(timeoutMillis,1000l,this);
        countdown.start();
    }

    public void cancelCountdown(){
        // Does nothing if no countdown has been started.
        if(countdown != null)
            countdown.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }


    private class SmsCountdown extends TickTimer{
        private TextView textView;
        public SmsCountdown(long millisInFuture, long countDownInterval,TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView= textView;
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 59999 ms shows as 59.
            textView.setText(millisUntilFinished / 1000 + ResUtils.getString(context,R.string.get_code_dsc));
        }

        @Override
        public void onFinish() {
            // These setters act on the outer view; textView is that same view, passed in by
            // startCountdown.
            setClickable(true);
            setTextColor(getResources().getColor(R.color.white));
            setBackgroundResource(R.drawable.main_fillet_btn);
            textView.setText(ResUtils.getString(context, R.string.get_code));

        }
    }
}
