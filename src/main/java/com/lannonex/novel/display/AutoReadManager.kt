/*
 * Drives a repeating auto-read progress cycle. A Handler posts message 1 every 250 ms, and each
 * tick adds 250 to elapsed, turns it into a progress value and animates the listener's onProgress
 * from the previous value to the new one over 250 ms. When elapsed reaches interval × 1000, the
 * tick reports onCompleted, clears the counters and schedules the next cycle at once. The listener
 * must be set before the first tick, since callbacks dereference it with !!. getInstance hands out
 * one shared manager.
 */
package com.lannonex.novel.display

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Message
import android.view.animation.LinearInterpolator

class AutoReadManager {

    private var running = false
    private var elapsed: Long = 0
    /**
     * Cancels out of the progress formula: progress = elapsed × (baseTicks / interval) /
     * baseTicks, which is elapsed / interval.
     */
    private val baseTicks: Int = ScreenUtils.getScreenHeight()
    /**
     * A cycle ends when elapsed reaches interval × 1000, so 50 gives 200 ticks of 250 ms each.
     */
    private var interval: Long = 50
    /**
     * Interval seen at the previous tick; while it is 0 (before any tick) the plain +250 path is
     * taken.
     */
    private var targetTime: Long = 0
    /**
     * elapsed × t saved each tick, so the next tick can rebuild elapsed if interval changes.
     */
    private var ratio: Float = 0f
    private var startValue: Long = 0

    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                1 -> {
                    // Example: with baseTicks 1920 and interval 50, t is 38.4.
                    val t = baseTicks * 1.0f / interval

                    // After an interval change, elapsed becomes ratio / new t, which keeps
                    // progress unchanged and adds no time on that tick; e.g. elapsed 10000 at
                    // interval 50 (progress 200) becomes 20000 at interval 100, still progress
                    // 200.
                    val current = if (targetTime != 0L && targetTime != interval) {
                        (ratio / t).toLong()  // recalculate elapsed when interval changed
                    } else {
                        elapsed + 250
                    }

                    elapsed = current

                    // Equals current / interval, truncated, so it runs from 0 to 1000 per cycle;
                    // the first tick at interval 50 gives 250 / 50 = 5.
                    val progress = (current * 1.0f * t / baseTicks).toLong()

                    targetTime = interval
                    ratio = current * t

                    if (current < interval * 1000) {
                        animateProgress(startValue.toInt(), progress.toInt(), 250)
                        scheduleTick()
                        // The next animation starts where this one ends.
                        startValue = progress
                    } else {
                        // Completed one full read cycle
                        animateProgress(startValue.toInt(), progress.toInt(), 250)
                        clearProgress()
                        listener!!.onCompleted()
                        // Clears again and queues the next tick, so cycles repeat until pause or
                        // stop removes the pending message.
                        restartLoop()
                    }
                }
            }
        }
    }

    fun scheduleTick() {
        // Removing the pending message first keeps at most one tick queued, so repeated calls do
        // not speed up the loop.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 250)
    }

    private fun restartLoop() {
        clearProgress()
        scheduleTick()
    }

    private var listener: AutoReadListener? = null

    interface AutoReadListener {
        fun onCompleted()
        fun onProgress(progress: Long)
    }

    fun animateProgress(from: Int, to: Int, duration: Long) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = duration
        animator.addUpdateListener {
            val value = it?.animatedValue as Int
            listener!!.onProgress(value.toLong())
        }
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    /**
     * Also queues a tick regardless of running, and the new interval is applied by the rescaling
     * branch on that tick.
     */
    fun setInterval(ms: Long) {
        interval = ms
        scheduleTick()
    }

    /**
     * The interval is always stored, but a new cycle from zero begins only when not already
     * running.
     */
    fun start(pageInterval: Long) {
        interval = pageInterval
        if (!running) {
            running = true
            restartLoop()
        }
    }

    /**
     * Only drops the pending tick; running and the counters are kept, so start will not requeue it
     * while running.
     */
    fun pause() {
        if (running) {
            handler.removeMessages(1)
        }
    }

    fun stop() {
        if (running) {
            clearProgress()
            running = false
            handler.removeMessages(1)
        }
    }

    fun restart(pageInterval: Long) {
        if (running) {
            stop()
            start(pageInterval)
        }
    }

    fun setListener(listener: AutoReadListener) {
        this.listener = listener
    }

    /**
     * Clears the counters without touching the pending tick or targetTime.
     */
    fun reset() {
        elapsed = 0
        startValue = 0
    }

    private fun clearProgress() {
        elapsed = 0
        startValue = 0
    }

    companion object {
        private var instance: AutoReadManager? = null

        @Synchronized
        fun getInstance(): AutoReadManager {
                // Created lazily on the first call; @Synchronized makes concurrent first calls
                // share one instance.
                if (currentInstance == null) storeInstance(AutoReadManager())
                return currentInstance!!
            }

        private val currentInstance: AutoReadManager?
            get() = instance

        private fun storeInstance(manager: AutoReadManager?) { instance = manager }
    }
}
