package com.lannonex.novel.task.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lannonex.novel.f.listener.ReadTimeCallback;

/**
 * Count-down of the reading-time tasks. It reports the remaining time on whole minutes (the task
 * thresholds are whole minutes): the first report comes when the remainder reaches a whole minute,
 * then one a minute down to 0. Status: 0 new, 1 counting, 2 paused, 3 stopped.
 */
public class ReadTimer {

    private static final long tickMillis = 60000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ReadTimeCallback callback;
    private long remainTime;
    private int status = 0;
    private long waitStart;
    private long waitMillis;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainTime -= waitMillis;
            waitMillis = 0;
            waitStart = SystemClock.uptimeMillis();
            callback.onReadTimeCounted(remainTime);
            if (status == 1 && remainTime > 0) {
                schedule();
            }
        }
    };

    private ReadTimer(ReadTimeCallback callback, long remainTime) {
        this.callback = callback;
        this.remainTime = remainTime;
    }

    /**
     * renew tells whether remainMillis continues an earlier count; the caller has already picked
     * the value, so the count starts from it either way.
     */
    public static ReadTimer newInstance(ReadTimeCallback callback, long remainMillis, boolean renew) {
        return new ReadTimer(callback, Math.max(0L, remainMillis));
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        if (status == 1 || status == 3 || remainTime <= 0) {
            return;
        }
        status = 1;
        schedule();
    }

    private void schedule() {
        waitMillis = remainTime % tickMillis == 0 ? tickMillis : remainTime % tickMillis;
        waitStart = SystemClock.uptimeMillis();
        handler.postDelayed(tick, waitMillis);
    }

    public void pause() {
        if (status != 1) {
            return;
        }
        handler.removeCallbacks(tick);
        remainTime = getRemainTime();
        waitMillis = 0;
        status = 2;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        remainTime = getRemainTime();
        waitMillis = 0;
        status = 3;
    }

    public long getRemainTime() {
        long passed = Math.min(SystemClock.uptimeMillis() - waitStart, waitMillis);
        return remainTime - Math.max(0L, passed);
    }
}
