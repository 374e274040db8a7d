/*
 * A bottom panel that inflates the auto-read controls, turns seek bar input into a delay value and
 * drives the AutoReadManager singleton with that delay. needStartAutoRead gates play(). start and
 * mCurrentStatus record whether a session is running, and pause(), stop() and resetProgress() have
 * effect only after play() has set start. Completion, tab choices, delay changes and exit reach
 * the caller through AutoReadViewListener. setListener() must be called before any of those
 * events, because every forward uses !!.
 */
package com.lannonex.novel.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.lannonex.ltr.R
import com.lannonex.novel.display.AutoReadManager
import com.lannonex.novel.display.ToastUtils
import com.lannonex.novel.log.ActiveLogReporter
import com.lannonex.novellibrary.utils.common.ResUtils

/**
 * Bottom panel for auto-reading. mCurrentStatus is 1 running, 2 stopped, 3 paused, 4 restarted,
 * and it decides whether play() begins a new session or only updates the interval of a
 * paused one.
 */
class AutoReadView : FrameLayout, View.OnClickListener, SeekBar.OnSeekBarChangeListener, AutoReadManager.AutoReadListener, AutoReadSeekBar.SeekBarChangeListener {

    /**
     * Called by AutoReadSeekBar through mListener. It forwards the value to the caller and does
     * not touch readDelay.
     */
    override fun onProgress(progress: Long) {
        listener!!.onDelayChanged(progress)
    }

    private var listener: AutoReadViewListener? = null
    /**
     * The interval passed to the manager's start, setInterval and restart. It is seeded from the
     * seek bar's initial delay, changed by onProgressChanged and onScoreChanged, and reset on
     * exit.
     */
    private var readDelay: Long = 0

    fun setListener(listener: AutoReadViewListener) {
        this.listener = listener
    }

    interface AutoReadViewListener {
        fun onAutoReadEnd()
        fun onTabSelected(currentTab: Int)
        fun onDelayChanged(value: Long)
        fun onAutoReadExit()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.auto_read_layout, this)
        initListener()
        mCurrentStatus = 2
    }

    private fun initListener() {
        findViewById<TextView>(R.id.auto_read_tv_fz).setOnClickListener(this)
        findViewById<TextView>(R.id.auto_read_tv_fg).setOnClickListener(this)
        findViewById<TextView>(R.id.auto_read_tv_exit).setOnClickListener(this)
        findViewById<ImageView>(R.id.auto_read_add).setOnClickListener(this)
        findViewById<ImageView>(R.id.auto_read_subtract).setOnClickListener(this)
        val seekBar = findViewById<AutoReadSeekBar>(R.id.auto_read_seekBar)
        // Registers this view as the AutoReadSeekBar listener, so the bar's callbacks land in
        // onScoreChanged and onProgress.
        seekBar!!.mListener = this
        readDelay = seekBar.getInitDelayTime()
    }

    /**
     * Does nothing unless needStartAutoRead is true. From status 2 it starts a fresh session, and
     * from 3 it resumes by setting the interval. From 1 or 4 it only re-registers the listener and
     * marks the session running. For example, paused with readDelay 5000 calls setInterval(5000)
     * and then sets status 1.
     */
    fun play() {
        if (needStartAutoRead) {
            // Registered on every play so that the manager's onCompleted reaches this view.
            AutoReadManager.getInstance().setListener(this)
            if (mCurrentStatus == 2) {
                AutoReadManager.getInstance().start(readDelay)
            } else if (mCurrentStatus == 3) {
                AutoReadManager.getInstance().setInterval(readDelay)
            }
            start = true
            mCurrentStatus = 1
        }
    }

    fun pause() {
        // pause, stop and resume all act only while start is true. resetProgress() leaves start
        // true and sets status 4.
        if (start) {
            AutoReadManager.getInstance().pause()
            start = false
            mCurrentStatus = 3
        }
    }

    fun stop() {
        if (start) {
            AutoReadManager.getInstance().stop()
            start = false
            mCurrentStatus = 2
        }
    }

    /**
     * Restarts the manager with the current readDelay and leaves start true. A later play() from
     * status 4 then calls neither start nor setInterval.
     */
    fun resetProgress() {
        if (start) {
            AutoReadManager.getInstance().restart(readDelay)
            mCurrentStatus = 4
        }
    }

    /**
     * Forwards completion only. start and mCurrentStatus keep their values.
     */
    override fun onCompleted() {
        listener!!.onAutoReadEnd()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The raw progress becomes the delay with no scaling.
        readDelay = progress.toLong()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * The add and subtract buttons delegate to the seek bar and leave readDelay untouched here.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.auto_read_add -> findViewById<AutoReadSeekBar>(R.id.auto_read_seekBar).decreaseScore()
            R.id.auto_read_subtract -> findViewById<AutoReadSeekBar>(R.id.auto_read_seekBar).increaseScore()
            // The tab number given to updateTabStyle and onTabSelected is the same value that
            // prepare() accepts as flipStyle.
            R.id.auto_read_tv_fz -> {
                updateTabStyle(1)
                listener!!.onTabSelected(1)
            }
            R.id.auto_read_tv_fg -> {
                updateTabStyle(2)
                listener!!.onTabSelected(2)
            }
            // Exit stops and resets the manager and puts readDelay back to the seek bar's initial
            // delay, so the next session begins at the default speed.
            R.id.auto_read_tv_exit -> {
                AutoReadManager.getInstance().stop()
                AutoReadManager.getInstance().reset()
                ActiveLogReporter.getInstance().reportUrl("411")
                readDelay = findViewById<AutoReadSeekBar>(R.id.auto_read_seekBar).getInitDelayTime()
                ToastUtils.show(R.string.stop_auto_read)
                // Cleared so that play() does nothing until the caller sets needStartAutoRead true
                // again.
                needStartAutoRead = false
                start = false
                mCurrentStatus = 2
                listener!!.onAutoReadExit()
            }
        }
    }

    /**
     * Only 1 highlights the fz tab, and any other value highlights fg, so prepare(0) selects fg.
     */
    fun updateTabStyle(currentTab: Int) {
        if (currentTab == 1) {
            findViewById<TextView>(R.id.auto_read_tv_fz).setBackgroundResource(R.drawable.shape_left_storke_blue)
            findViewById<TextView>(R.id.auto_read_tv_fz).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.auto_read_tv_fg).setBackgroundResource(R.drawable.shape_right_storke_gray)
            findViewById<TextView>(R.id.auto_read_tv_fg).setTextColor(ResUtils.getColor(R.color.text_color5))
        } else {
            findViewById<TextView>(R.id.auto_read_tv_fz).setBackgroundResource(R.drawable.shape_left_storke_gray)
            findViewById<TextView>(R.id.auto_read_tv_fz).setTextColor(ResUtils.getColor(R.color.text_color5))
            findViewById<TextView>(R.id.auto_read_tv_fg).setBackgroundResource(R.drawable.shape_right_storke_blue)
            findViewById<TextView>(R.id.auto_read_tv_fg).setTextColor(Color.WHITE)
        }
    }

    /**
     * Set by the caller to allow play(). Only the exit button clears it.
     */
    var needStartAutoRead: Boolean = false
    /**
     * True from play() until pause(), stop() or exit. isPlaying() reports it.
     */
    var start: Boolean = false
    // 1 = running, 2 = stopped, 3 = paused, 4 = restarted
    var mCurrentStatus: Int = 2

    fun isPlaying() = start

    fun isAutoReadMode() = needStartAutoRead

    fun prepare(flipStyle: Int) = updateTabStyle(flipStyle)

    /**
     * The score becomes readDelay directly. It reaches the manager only at the next play() or
     * resetProgress().
     */
    override fun onScoreChanged(score: Int) {
        readDelay = score.toLong()
    }
}
