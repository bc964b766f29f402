/*
 * Spins a globe map view around its longitude and advances a lighting clock on each display frame,
 * and can glide the camera to a new pose. Earth, light and marker layers are stacked once at
 * construction. The speed setters turn lap durations into per-second rates and call
 * updateAnimationLoop, which posts the Choreographer frame callback while either rate is positive
 * and removes it otherwise. Each frame scales both rates by the elapsed seconds, redraws, reports
 * the clock and position to frameAnimCallback and reposts itself unless paused. Rotation is
 * skipped while a camera animation runs, so the two never write the viewport at once.
 */
package app.map.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.Choreographer
import android.view.animation.DecelerateInterpolator
import app.map.anim.camera.Camera
import app.map.anim.camera.Vector3
import app.map.anim.layer.EarthLayer
import app.map.anim.layer.MarkerLayer
import app.map.anim.light.LightLayer
import app.map.anim.marker.Marker
import app.map.anim.util.Interpolation

/**
 * 可旋转的MapView
 */
class RotatingMapView(context: Context) :
    BaseMapView(context) {
    //旋转速度(单位：度/秒)
    private var rotationDegreesSpeed = 0.0
    //光照时间推进速度(单位：毫秒/秒)
    private var lightLapSpeed = 0.0
    /**
     * Previous frame time in nanoseconds. Zero means there is no previous frame, so the next frame
     * only records its time and applies no motion; clearing it on pause, resume and stop prevents
     * one large jump after a gap.
     */
    private var lastFrameTime: Long = 0
    private val lightLayer = LightLayer()
    private val markerLayer = MarkerLayer()
    /**
     * Lighting clock in milliseconds, kept inside the one-day window from baseTime to endTime and
     * wrapped back into it.
     */
    private var currentTime: Long = 0
    private var baseTime: Long = 0
    private var endTime: Long = 0
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (lastFrameTime != 0L) {
                // Nanoseconds to seconds: frames 16,666,667 ns apart give a dt of about 0.0167 s.
                val dt = (frameTimeNanos - lastFrameTime) * 0.000000001
                if (cameraAnimator == null && rotationDegreesSpeed > 0) {
                    viewport.longitude -= rotationDegreesSpeed * dt
                    // One 360 shift is enough for a single frame's step, so -181 becomes 179.
                    if (viewport.longitude < -180) viewport.longitude += 360
                    else if (viewport.longitude > +180) viewport.longitude -= 360
                }
                if (lightLapSpeed > 0) {
                    currentTime += (lightLapSpeed * dt).toLong()
                    if (currentTime > endTime) {
                        // Wraps by the overshoot, so endTime + 500 restarts at baseTime + 500
                        // rather than at baseTime.
                        currentTime = baseTime + (currentTime - endTime)
                    }
                    lightLayer.setTime(currentTime)
                }
                redraw()
            }
            // The chain ends after this frame when paused or when both rates are zero.
            if (!isPaused) {
                if (rotationDegreesSpeed > 0 || lightLapSpeed > 0)
                    Choreographer.getInstance().postFrameCallback(this)
            }
            // Runs on every frame, including the first after a reset, when no motion was applied.
            frameAnimCallback?.onFrame(currentTime, viewport.latitude, viewport.longitude)
            lastFrameTime = frameTimeNanos
        }
    }

    init {
        layers.add(EarthLayer())
        layers.add(lightLayer)
        layers.add(markerLayer)
    }

    override fun onPause() {
        super.onPause()
        lastFrameTime = 0
    }

    override fun onResume() {
        super.onResume()
        lastFrameTime = 0
        // lastFrameTime was just cleared, so updateAnimationLoop will post a fresh callback if a
        // rate is still positive.
        updateAnimationLoop()
    }

    fun setCamera(camera: Camera) {
        viewport.applyCamera(renderState, camera)
        redraw()
    }

    fun setCurrentDateTime(dateTime: Long) {
        currentTime = dateTime
        baseTime = currentTime
        // Sets a one-day window in milliseconds, starting at the given time.
        endTime = baseTime + 24 * 60 * 60 * 1000
        lightLayer.setTime(currentTime)
        redraw()
    }

    fun setLightLapTime(kType: Long) {
        // A full day of light passes in kType milliseconds: kType 60000 gives 1,440,000 ms of
        // light per second, one day per minute. Zero stops the clock.
        lightLapSpeed = if (kType == 0L) 0.0 else 24 * 60 * 60 * 1000 / kType.toDouble() * 1000
        // Starts the clock at the current time if it was never set, so the wrap window exists
        // before frames advance it.
        if (currentTime <= 0) {
            setCurrentDateTime(System.currentTimeMillis())
        }
        updateAnimationLoop()
    }

    fun setRotateLapTime(kType: Long) {
        // One full turn every kType milliseconds: kType 36000 gives 10 degrees per second.
        rotationDegreesSpeed = if (kType == 0L) 0.0 else 360 / kType.toDouble() * 1000
        updateAnimationLoop()
    }

    fun setRotationDegreesSpeed(speed: Double) {
        rotationDegreesSpeed = speed
        updateAnimationLoop()
    }

    fun addMarker(marker: Marker) {
        markerLayer.addMarker(marker)
        redraw()
    }

    fun removeMarker(marker: Marker) {
        markerLayer.removeMarker(marker)
        redraw()
    }

    private var cameraAnimator: ValueAnimator? = null
    var frameAnimCallback: DiskSpaceProbe? = null
    /**
     * 以动画方式将相机移动到目标位置
     *
     */
    fun animateCameraTo(to: Camera, duration: Long) {
        // Cancelling ends the old animator, whose end listener clears cameraAnimator before the
        // new one is stored below.
        cameraAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.interpolator = DecelerateInterpolator()
        val from = Camera()
        val value = Camera()
        val fromQ = Vector3()
        val toQ = Vector3()
        val q = Vector3()
        // The start pose is read from the viewport as it is now, so a cancelled glide continues
        // from wherever it stopped.
        viewport.readCamera(renderState, from)
        fromQ.set(from.x, from.y, from.z)
        toQ.set(to.x, to.y, to.z)

        // A negative duration falls back to 1000 ms.
        animator.duration = if (duration < 0) 1000 else duration

        animator.addUpdateListener {
            val t = (it.animatedValue as Float).toDouble()
            // Position is blended as a vector, while distance, tilt and heading are each blended
            // separately through Interpolation.
            fromQ.interpolate(toQ, 2, t, q)
            value.x = q.x
            value.y = q.y
            value.z = q.z
            value.distance = Interpolation.interpolateDistance(t, from.distance, to.distance)
            value.tilt = Interpolation.interpolate(t, from.tilt, to.tilt)
            value.heading = Interpolation.interpolate(t, from.heading, to.heading)
            // The same value object is reused on each update; setCamera applies it and redraws.
            setCamera(value)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Clearing this lets frame rotation resume after the glide.
                cameraAnimator = null
            }
        })
        animator.start()
        cameraAnimator = animator
    }

    fun updateAnimationLoop() {
        val target = rotationDegreesSpeed > 0 || lightLapSpeed > 0
        if (target) {
            // A nonzero lastFrameTime means a callback chain is already running, so posting again
            // would start a second chain.
            if (lastFrameTime == 0L) {
                Choreographer.getInstance().postFrameCallback(frameCallback)
            }
        } else {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            lastFrameTime = 0
        }
    }
}
