/*
 * A custom view that draws a faint base circle and a green arc that shrinks as a countdown to
 * endTime runs out. When no countdown is active, it instead draws two rings that grow outward and
 * fade. startCountdown records the start and end times and posts TickRunnable, which redraws,
 * reports the remaining millis to the listener and reposts itself until the end passes; then it
 * starts the ring animators. onDraw recomputes the sweep from the clock on every frame. arcBounds
 * is sized from circleRadius in onMeasure, so circleRadius must be set before layout.
 */
package com.selbelix.widget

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
import app.support.AppUtils

class PrayerProgressView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface TickListener {
        fun onTick(millis: Long)
    }

    companion object {
        val ARC_COLOR = Color.parseColor("#FF18DE9F")
    }

    inner class TickRunnable : Runnable {
        override fun run() {
            invalidate()
            val now = System.currentTimeMillis()
            // While counting, the delay millis % 1000 aims the next tick at the next whole second
            // of remaining time: with 4350 ms left it waits 350 ms, so the next tick sees about
            // 4000.
            if (startTime > 0 && endTime > 0 && now <= endTime) {
                val millis = endTime - now
                listener?.onTick(millis)
                postDelayed(this, millis % 1000)
            } else {
                // Once the end has passed, or no countdown was set, the runnable reports 0,
                // switches to the rings and is not reposted.
                listener?.onTick(0)
                startAnimators()
            }
        }
    }


    var sweepAngle = 0


    var endTime = 0L

    var startTime = 0L

    var listener: TickListener? = null

    var firstAnimator: ValueAnimator? = null
    var secondAnimator: ValueAnimator? = null


    var innerRadius: Float = 0f

    var outerRadius: Float = 0f

    var circleRadius: Float = 0f

    val arcBounds = RectF()

    val tickRunnable = TickRunnable()

    val strokeWidth = AppUtils.dpToPx(2).toFloat()

    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Alpha falls linearly from 77 at circleRadius to 0 at half the width, then is clamped to
     * 0..255. For example, with width 200, circleRadius 40 and radius 70: 77 * 30 / 60 = 38.
     */
    fun computeAlpha(radius: Float): Int {
        val value = 0f + (77 * (measuredWidth / 2 - radius) / (measuredWidth / 2 - circleRadius))
        return when {
            value < 0 -> 0
            value > 255 -> 255
            else -> value.toInt()
        }
    }

    /**
     * Ending and then clearing both animators makes the next createAnimators build fresh ones from
     * the current measurements.
     */
    fun resetAnimators() {
        firstAnimator?.end()
        secondAnimator?.end()
        firstAnimator = null
        secondAnimator = null
        innerRadius = 0f
        outerRadius = 0f
    }

    fun isCountingDown(): Boolean {
        return startTime > 0 && endTime > 0 && endTime > startTime && System.currentTimeMillis() < endTime
    }

    fun createAnimators() {

        // No rings are built while a countdown is running.
        if (isCountingDown())
            return

        if (firstAnimator == null) {

            val animator = ValueAnimator.ofFloat(circleRadius, (measuredWidth / 2).toFloat())
            animator.duration = 1800
            animator.addUpdateListener { updateInnerRadius(it) }

            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {

                    super.onAnimationEnd(animation)

                    // Each ring restarts itself 200 ms after it ends, through a posted call that
                    // reads the field when it runs. This makes it loop until the field is cleared.
                    post {
                        firstAnimator?.startDelay = 200
                        firstAnimator?.start()
                    }

                }
            })
            firstAnimator = animator
        }


        if (secondAnimator == null) {

            val animator = ValueAnimator.ofFloat(circleRadius, (measuredWidth / 2).toFloat())
            animator.duration = 1800
            animator.addUpdateListener { updateOuterRadius(it) }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {

                    super.onAnimationEnd(animation)

                    post {
                        secondAnimator?.startDelay = 200
                        secondAnimator?.start()
                    }

                }
            })
            secondAnimator = animator
        }

    }

    private fun updateInnerRadius(animator: ValueAnimator) {
        innerRadius = animator.animatedValue as Float
        invalidate()
    }

    private fun updateOuterRadius(animator: ValueAnimator) {
        outerRadius = animator.animatedValue as Float
        invalidate()
    }

    /**
     * start count-down to the given time in millis
     * @param endTime end time
     * @param listener tick listener
     */
    fun startCountdown(endTime: Long, listener: TickListener?) {
        this.endTime = endTime
        this.startTime = System.currentTimeMillis()
        this.listener = listener
        post(tickRunnable)
        // A new countdown stops any rings that are already running.
        resetAnimators()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Ticking resumes on reattach. With no active countdown, the first tick starts the rings
        // at once.
        post(tickRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        resetAnimators()
        firstAnimator?.cancel()
        secondAnimator?.cancel()
        // Removing the posted runnable stops ticks from arriving while the view is detached.
        handler?.removeCallbacks(tickRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (visibility == VISIBLE) {
            updateSweepAngle()
            val centerX = arcBounds.centerX()
            val centerY = arcBounds.centerY()

            // draw circle
            paint.style = Paint.Style.STROKE
            paint.color = 0x4DFFFFFF
            paint.strokeWidth = strokeWidth
            canvas.drawCircle(centerX, centerY, circleRadius, paint)

            // draw progress arc
            if (sweepAngle > 0) {
                paint.color = ARC_COLOR
                paint.style = Paint.Style.STROKE
                // The arc spans from 270 - sweep to 270 clockwise, so it always ends at twelve
                // o'clock. A sweep of 90 covers nine to twelve o'clock.
                canvas.drawArc(arcBounds, 270f - sweepAngle, sweepAngle.toFloat(), false, paint)
            }

            // draw expanding circles
            if (!isCountingDown()) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeWidth
                // The computed alpha becomes the top byte of an ARGB colour, and the white RGB
                // stays unchanged.
                var alpha = (computeAlpha(innerRadius)).shl(24) or 0x00ffffff
                paint.color = alpha
                canvas.drawCircle(centerX, centerY, innerRadius, paint)
                alpha = (computeAlpha(outerRadius)).shl(24) or 0x00ffffff
                paint.color = alpha
                canvas.drawCircle(centerX, centerY, outerRadius, paint)
            }

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val space: Float = measuredWidth / 2 - circleRadius

        // space insets the box so that a square of side 2 * circleRadius is centred horizontally.
        // The same inset is used from the top and bottom.
        arcBounds.set(space, space, measuredWidth - space, measuredHeight - space)

    }

    fun startAnimators() {
        createAnimators()
        firstAnimator?.run {
            // The start is skipped only when the animator is both running and started. The second
            // ring waits 1000 ms, so the two rings stay staggered.
            if (!isRunning || !isStarted) {
                start()
            }
        }
        secondAnimator?.run {
            if (!isRunning || !isStarted) {
                startDelay = 1000
                start()
            }
        }
    }

    fun updateSweepAngle() {
        val now = System.currentTimeMillis()
        if (!isCountingDown()) {
            sweepAngle = 0
            return
        }
        // With a start of 0, an end of 60000 and now at 15000, the sweep is 360 * 0.75 = 270.
        sweepAngle = (360 * ((endTime - now).toFloat() / (endTime - startTime))).toInt()
    }

}
