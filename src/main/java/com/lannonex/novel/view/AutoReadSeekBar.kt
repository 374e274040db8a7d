/*
 * Draws a horizontal selector with ten steps: black dots at positions 1 to 10, two grey dots
 * between each pair, and a white shadowed thumb. Touches, increaseScore and decreaseScore set
 * currentScore. An ObjectAnimator then moves the thumb from lastScore to currentScore through
 * setScoreWithRatio, which redraws. When the animation ends, the step is mapped through
 * scoreValues (step 1 gives 100, step 10 gives 10), reported to mListener and saved under
 * current_select_point, and initPaints reads that value back when the view is built.
 */
package com.lannonex.novel.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import com.lannonex.novel.display.ScreenUtils
import com.lannonex.novel.display.SharedPreferencesUtil
import kotlin.math.abs

class AutoReadSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Animator.AnimatorListener {
    private var thumbPaint: Paint? = null
    private var circlePaint: Paint? = null
    private val mContext: Context
    /**
     * Recomputed on every draw and read by updateScoreFromX, so touches handled before the first
     * draw compare against 0.
     */
    private var stepWidth = 0f
    private var scoreAnimator // Score animation controller
            : ObjectAnimator? = null
    private var touchDownX = 0f
    private var touchDownY = 0f
    var mListener: SeekBarChangeListener? = null
    private val dotRadius: Float
    /**
     * currentScore is the target step from 1 to 10, animatedScore is the thumb's fractional
     * position during animation, and lastScore is where the next animation starts.
     */
    private var currentScore = 6
    private var animatedScore = 6f
    private val maxScore = 10
    private var lastScore = 6
    /**
     * Indexed by step minus one.
     */
    private val scoreValues = arrayOf(
        100, 90, 80, 70, 60, 50, 40, 30, 20,
        10
    )
    private val selectPointKey = "current_select_point"

    init {
        mContext = context
        dotRadius = ScreenUtils.dpToPx(2f)
        initPaints()
    }

    private fun initPaints() {
        val initialWidth = SharedPreferencesUtil.getInstance().getInt(selectPointKey)
        // A stored 0 keeps the default step of 6.
        if (initialWidth != 0) {
            currentScore=initialWidth
            animatedScore=initialWidth.toFloat()
            lastScore=initialWidth
        }

        // Create paint for dots
        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint!!.setColor(Color.BLACK)
        circlePaint!!.setStrokeWidth(dotRadius * 2)
        circlePaint!!.setStyle(Paint.Style.FILL)

        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        thumbPaint!!.setColor(Color.WHITE)
        thumbPaint!!.setStrokeWidth(dotRadius * 4)
        thumbPaint!!.setStyle(Paint.Style.FILL)
    }

    public override fun draw(canvas: Canvas?) {
        super.draw(canvas)

        // Calculate the width of each step
        stepWidth = (((getWidth() - dotRadius * 2) * 1f) / (maxScore + 1))

        // Draw the main points with smaller dots between them
        for (i in 1..maxScore) {
            // Draw solid black dot for main points
            circlePaint!!.setColor(Color.BLACK)
            // For example, a width of 1104 px and a dotRadius of 2 px give (1104-4)/11 = 100,
            // which puts the main dots at x = 100, 200, … 1000.
            canvas!!.drawCircle(stepWidth * i, getHeight() * 1f / 2, dotRadius, circlePaint!!)


            // No grey dots follow the last main dot. With a step of 100, the dots after dot 1 sit
            // at about 133.3 and 166.7.
            if (i != maxScore) {
                for (j in 1..2) {
                    circlePaint!!.setColor(Color.GRAY)
                    // Draw smaller grey dots between main points
                    canvas.drawCircle(
                        stepWidth * i + stepWidth * j / 3,
                        getHeight() * 1f / 2,
                        dotRadius / 2,
                        circlePaint!!
                    )
                }
            }
        }


        // Add shadow effect to white circle
        thumbPaint!!.setShadowLayer(dotRadius, 2f, 3f, Color.GRAY)
        // A software layer is needed for setShadowLayer to render a shadow on a circle under
        // hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint)
        // The thumb is drawn at animatedScore rather than currentScore, so it sits between dots
        // while animating.
        canvas!!.drawCircle(
            stepWidth * animatedScore,
            getHeight() * 1f / 2,
            dotRadius * 3,
            thumbPaint!!
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event!!.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.getX()
                touchDownY = event.getY()
            }

            MotionEvent.ACTION_UP -> updateScoreFromX(event.getX())
            MotionEvent.ACTION_MOVE -> {
                val diffX = abs(event.getX() - touchDownX)
                // The distance is measured only horizontally from the touch-down point, so small
                // jitters do not restart the animation.
                if (diffX > 20) { // Only update if moved more than 20 pixels
                    updateScoreFromX(event.getX())
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun updateScoreFromX(xPos: Float) {
        // Determine which segment was touched
        if (stepWidth / 2 <= xPos && !(stepWidth * 3 / 2 < xPos)) {
            currentScore = 1
        } else if (stepWidth * 3 / 2 <= xPos && !(stepWidth * 5 / 2 < xPos)) {
            currentScore = 2
        } else if (stepWidth * 5 / 2 <= xPos && !(stepWidth * 7 / 2 < xPos)) {
            currentScore = 3
        } else if (stepWidth * 7 / 2 <= xPos && !(stepWidth * 9 / 2 < xPos)) {
            currentScore = 4
        } else if (stepWidth * 9 / 2 <= xPos && !(stepWidth * 11 / 2 < xPos)) {
            currentScore = 5
        } else if (stepWidth * 11 / 2 <= xPos && !(stepWidth * 13 / 2 < xPos)) {
            currentScore = 6
        } else if (stepWidth * 13 / 2 <= xPos && !(stepWidth * 15 / 2 < xPos)) {
            currentScore = 7
        } else if (stepWidth * 15 / 2 <= xPos && !(stepWidth * 17 / 2 < xPos)) {
            currentScore = 8
        } else if (stepWidth * 17 / 2 <= xPos && !(stepWidth * 19 / 2 < xPos)) {
            currentScore = 9
        } else if (stepWidth * 19 / 2 <= xPos && !(stepWidth * 21 / 2 < xPos)) {
            currentScore = 10
        }

        startScoreAnimation()

        // Updated after start because the animator already captured lastScore as its start value.
        lastScore = currentScore
    }

    private fun startScoreAnimation() {
        // The listener is removed before cancel because cancelling also triggers onAnimationEnd,
        // which would report and save the new step before the replacement animation finishes.
        scoreAnimator?.removeListener(this)
        scoreAnimator?.cancel()
        createScoreAnimator()
        scoreAnimator!!.start()
    }

    private fun createScoreAnimator() {
        // Animate from the last score to the current one
        scoreAnimator = ObjectAnimator.ofFloat(
            this, "scoreWithRatio", lastScore.toFloat(), currentScore.toFloat()
        )
        scoreAnimator!!.setDuration(300)
        scoreAnimator!!.setInterpolator(LinearInterpolator())
        scoreAnimator!!.addListener(this)
    }

    @SuppressLint("AnimatorKeep")
    fun setScoreWithRatio(scoreWithRatio: Float) {
        // Only set and invalidate if the value actually changed
        if (animatedScore != scoreWithRatio) {
            animatedScore = scoreWithRatio
            invalidate()
        }
    }

    fun increaseScore() {
        currentScore++
        if (currentScore > maxScore) {
            currentScore = maxScore
            return
        }
        startScoreAnimation()
        lastScore = currentScore
    }

    fun decreaseScore() {
        currentScore--
        if (currentScore < 1) {
            currentScore = 1
            return
        }
        startScoreAnimation()
        lastScore = currentScore
    }

    override fun onAnimationEnd(animation: Animator?) {
        val position = currentScore - 1
        if (position < scoreValues.size && position >= 0) {
            mListener!!.onScoreChanged(scoreValues[position])
        }

        // Saved after each completed animation, so initPaints restores the last chosen step.
        SharedPreferencesUtil.getInstance().putInt(selectPointKey, currentScore)
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    /**
     * Uses the same step-to-value mapping as onAnimationEnd, without waiting for an animation. It
     * returns 0 when the step is outside the mapped range.
     */
    fun getInitDelayTime(): Long {
        val position = currentScore - 1
        if (position <= scoreValues.size && position >= 0) {
            return scoreValues[position].toLong()
        }else {
            return 0L
        }
    }

    interface SeekBarChangeListener {
        fun onScoreChanged(delayTime: Int)
    }
}
