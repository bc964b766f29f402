/*
 * Draws a countdown ring: a faint white circle of circleRadius and a green arc that shrinks from
 * full to empty as time runs toward endTimeMillis. When no countdown is active, it instead draws
 * two expanding white pulse rings. tickRunnable drives the countdown: it invalidates, reports the
 * remaining milliseconds and reposts itself; once the countdown is unset or over, it reports zero
 * and starts the pulses. startProgress sets the time window and stops the pulses, attaching posts
 * the first tick, and detaching stops the pulses. The pulse animators are built lazily and replay
 * themselves after each end.
 */
package com.selbelix.weiget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import base.common.util.DimensionUtils

class PrayerProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var strokeWidth: Float = DimensionUtils.dp2px(2)
    private val arcBounds = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Built only on first read, from circleRadius to half the measured width, so it must be read
     * after measure and after circleRadius is set; stopAnimators clears it so the next read
     * rebuilds it with current sizes.
     */
    private val firstPulseAnimator: ValueAnimator?
        get() {
            if (pulseAnimator1 == null) {
                pulseAnimator1 = ValueAnimator.ofFloat(circleRadius, (measuredWidth/2).toFloat()).apply {
                    duration = 1800
                    addUpdateListener {
                        pulseRadius1 = it.animatedValue as Float
                        invalidate()
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            post(object : Runnable {
                                override fun run() {
                                    // From the second cycle on, each wave waits 200 ms before
                                    // expanding again.
                                    pulseAnimator1?.startDelay = 200
                                    pulseAnimator1?.start()
                                }

                            })
                        }
                    })
                }

            }
            return pulseAnimator1
        }
    private val secondPulseAnimator: ValueAnimator?
        get() {
            if (pulseAnimator2 == null) {
                pulseAnimator2 = ValueAnimator.ofFloat(circleRadius, (measuredWidth/2).toFloat()).apply {
                    duration = 1800
                    addUpdateListener {
                        pulseRadius2 = it.animatedValue as Float
                        invalidate()
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            post(object : Runnable {
                                override fun run() {
                                    pulseAnimator2?.startDelay = 200
                                    pulseAnimator2?.start()
                                }
                            })
                        }
                    })
                }

            }
            return pulseAnimator2
        }

    private var pulseAnimator1: ValueAnimator? = null
    private var pulseAnimator2: ValueAnimator? = null


    private var pulseRadius1: Float = 0f
    private var pulseRadius2: Float = 0f
    var circleRadius: Float = 0f


    private var endTimeMillis: Long = 0
    private var startTimeMillis: Long = 0

    private var sweepAngle: Int = 0

    // 脉冲波半径越大越透明
    private fun alphaFor(radius: Float): Int {
        // Integer half width minus the radius, scaled to a maximum of 77: with width 200 and
        // circleRadius 40, radius 40 gives 77, radius 70 gives 38, and radius 100 gives 0.
        val alpha = 77 * (measuredWidth / 2 - radius) / (measuredWidth / 2 - circleRadius)
        return if (alpha < 0) 0 else if (alpha > 255) 255 else alpha.toInt()
    }

    private val progressColor = Color.parseColor("#FF18DE9F")

    private var listener: ProgressListener? = null

    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            invalidate()
            val currentTime = System.currentTimeMillis()
            // An unset window or a passed end time both report zero and switch the view to the
            // pulse display.
            if (startTimeMillis <= 0 || endTimeMillis <= 0 || currentTime > endTimeMillis) {
                listener?.onTick(0)
                startAnimators()
            } else {
                listener?.onTick(endTimeMillis - currentTime)
                // The modulo aims the next tick at a whole-second boundary: 3450 ms remaining
                // waits 450 ms.
                postDelayed(this, (endTimeMillis - currentTime) % 1000)
            }
        }
    }

    fun stopAnimators() {
        pulseAnimator1?.end()
        pulseAnimator2?.end()
        // end() posts a restart; without its animator the restart does nothing, and
        // startAnimators builds new ones.
        pulseAnimator1 = null
        pulseAnimator2 = null
        pulseRadius1 = 0F
        pulseRadius2 = 0F
    }

    private fun isActive(): Boolean {
        return startTimeMillis > 0 && endTimeMillis > 0 && endTimeMillis > startTimeMillis && System.currentTimeMillis() < endTimeMillis
    }

    private fun startAnimators() {
        // Animators are created only while inactive; during a countdown the fields stay null after
        // startProgress, so nothing starts.
        if (!isActive()) {
            firstPulseAnimator
            secondPulseAnimator
        }
        val pulseAnimator = pulseAnimator1
        // Starts the animator if it is not both started and running.
        if (pulseAnimator != null && (!pulseAnimator.isRunning || !pulseAnimator.isStarted)) {
            pulseAnimator.start()
        }
        val pulseAnimator2 = pulseAnimator2
        if (pulseAnimator2 != null && (!pulseAnimator2.isRunning || !pulseAnimator2.isStarted)) {
            // Offsets the second wave 1000 ms behind the first on its initial start.
            pulseAnimator2.startDelay = 1000
            pulseAnimator2.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(tickRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimators()
    }

    private fun updateSweepAngle() {
        val currentTime = System.currentTimeMillis()
        if (!isActive()) {
            sweepAngle = 0 // 重置进度
        } else {
            // Fraction of time remaining times 360: a 60000 ms window with 15000 ms elapsed gives
            // 270 degrees.
            sweepAngle = (((endTimeMillis - currentTime).toFloat() / (endTimeMillis - startTimeMillis)) * 360).toInt()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        updateSweepAngle()

        val centerX = arcBounds.centerX()
        val centerY = arcBounds.centerY()
        paint.style = Paint.Style.STROKE
        // 绘制背景圆环
        paint.color = android.graphics.Color.argb(77, 255,255,255) // 半透明白色
        paint.strokeWidth = strokeWidth
        canvas.drawCircle(centerX, centerY, circleRadius, paint)

        // 绘制进度条圆弧
        if (sweepAngle > 0) {
            paint.color = progressColor
            paint.style = Paint.Style.STROKE
            // The arc always ends at 270 degrees, the top of the circle; with a sweep of 90 it
            // runs from 180, the left side, to the top.
            canvas.drawArc(arcBounds, 270f - sweepAngle, sweepAngle.toFloat(), false, paint)
        }

        // Pulses are drawn only outside a countdown, matching when startAnimators creates them.
        if (!isActive()) {
            // 绘制第一个脉冲波
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = android.graphics.Color.argb(alphaFor(pulseRadius1), 255,255,255)
            canvas.drawCircle(centerX, centerY, pulseRadius1, paint)

            // 绘制第二个脉冲波
            paint.color = android.graphics.Color.argb(alphaFor(pulseRadius2), 255,255,255)
            canvas.drawCircle(centerX, centerY, pulseRadius2, paint)
        }


    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Insets by half the width minus circleRadius: width 200 and radius 40 give bounds from 60
        // to 140 horizontally, so the arc shares the background circle's radius.
        val desiredWidth = (measuredWidth/2-circleRadius)
        arcBounds.set(desiredWidth,desiredWidth,measuredWidth-desiredWidth,measuredHeight - desiredWidth)
    }


    /**
     * stopAnimators runs after the tick is posted, so when that tick arrives the window is active
     * and the pulses stay off until it expires.
     */
    fun startProgress(endTimeMillis: Long, listener: ProgressListener) {
        this.endTimeMillis = endTimeMillis
        this.startTimeMillis = System.currentTimeMillis()
        this.listener = listener
        post(tickRunnable)
        stopAnimators()
    }


    interface ProgressListener {
        fun onTick(remainingTime: Long)
    }
}
