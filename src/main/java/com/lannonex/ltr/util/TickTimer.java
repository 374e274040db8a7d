package com.lannonex.ltr.util;

import android.os.CountDownTimer;

/**
 * util (absent from the first commit): a countdown ticking every interval until it finishes
 * (android.os.CountDownTimer under the tree's name).
 */
public abstract class TickTimer extends CountDownTimer {

    public TickTimer(long millisInFuture, long interval) {
        super(millisInFuture, interval);
    }
}
