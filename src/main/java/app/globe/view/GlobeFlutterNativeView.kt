/*
 * Hosts a RotatingMapView as a Flutter platform view and routes method-channel calls to the right
 * instance. Each instance registers itself under its view id in a static map during init and
 * unregisters in dispose. The companion's dispatchMethodCall finds the instance by the call's
 * "viewId" and forwards to handleMethodCall, which moves the camera, keeps markers in
 * placementMap, sets sun time and starts or stops rotation. A frame callback installed on the
 * globe compares each frame with the previous one and sends a channel callback whenever a
 * requested target time or longitude lies in the stretch just passed.
 */
package app.globe.view

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import app.map.anim.DiskSpaceProbe
import app.map.anim.RotatingMapView
import app.map.anim.geom.Camera
import app.map.anim.geom.Coordinate
import app.map.anim.geom.Offset
import app.map.anim.geom.Position
import app.map.anim.render.ImageSource
import app.map.anim.shape.Placemark
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class GlobeFlutterNativeView(
    private val channel: MethodChannel,
    context: Context,
    private val viewId: Int,
    args: Map<String, Any>?
) :
    PlatformView {
    companion object {

        /**
         * The key type is nullable because call.argument may return null; a null id never matches,
         * so such calls get "view_not_found".
         */
        private val viewRegistry = mutableMapOf<Int?, GlobeFlutterNativeView>()

        fun dispatchMethodCall(call: MethodCall, result: MethodChannel.Result) {
            val viewId = call.argument<Int>("viewId")
            val globeView = viewRegistry[viewId]
            if (globeView == null) {
                result.error("view_not_found", "view not found", null)
                return
            }
            globeView.handleMethodCall(call, result)
        }

        fun resumeAll() {
            viewRegistry.values.forEach { it.globe.onResume() }
        }

        fun pauseAll() {
            viewRegistry.values.forEach { it.globe.onPause() }
        }


    }

    var _screenHeight = 0
    var _screenWidth = 0
    /**
     * Reference instant for the sun-time targets: set by "setSunTime", otherwise the construction
     * time.
     */
    private var currentTimeMillis: Long = System.currentTimeMillis()
    private val globe: RotatingMapView = RotatingMapView(context)

    /**
     * Both lists stay null until the matching auto-rotation call supplies them, and the stop calls
     * leave them as they are.
     */
    private var targetLongitudes: List<Double>? = null
    private var targetTimes: List<Long>? = null


    /**
     * Keeps the previous frame's time and longitude between calls so that each frame can test the
     * interval it just covered.
     */
    private val frameAnimCallback = (object : DiskSpaceProbe {
        private var lastTime: Long = 0
        private var lastLongitude: Double = 0.0
        override fun onFrame(currentTime: Long, latitude: Double, longitude: Double) {
            targetTimes?.let { listTime ->
                if (listTime.isNullOrEmpty()) {
                    return@let
                }
                if (lastTime >= 0) {
                    listTime.forEach { target ->
                        val realTarget = if (target < currentTimeMillis) {
                            // A target earlier than the reference instant is moved one day
                            // (86,400,000 ms) later. For example, with reference 1,000 and target
                            // 500, it is compared as 86,400,500, but the unshifted 500 is what
                            // gets sent.
                            target + 24 * 60 * 60 * 1000
                        } else {
                            target
                        }
                        // Time moved forward, so the closed range from the last frame to this one
                        // is checked.
                        if (lastTime < currentTime) {
                            if (realTarget >= lastTime && realTarget <= currentTime) {
                                sendSunTimeCallback(target)
                            }
                        } else if (lastTime > currentTime) {
                            // Time went backwards, which is treated as a wrap: one range runs from
                            // lastTime to one day after the reference, and the other runs from the
                            // reference to now. For example, with reference 0, lastTime 86,399,900
                            // and currentTime 50, a target at 86,399,950 fires through the first
                            // range and a target at 20 through the second.
                            if (realTarget >= lastTime && realTarget <= currentTimeMillis + 24 * 60 * 60 * 1000) {
                                sendSunTimeCallback(target)
                            } else if (realTarget >= currentTimeMillis && realTarget <= currentTime) {
                                sendSunTimeCallback(target)
                            }
                        }
                    }
                }
            }


            targetLongitudes?.let { listLongitudes ->
                if (listLongitudes.isNullOrEmpty()) {
                    return@let
                }
                // A previous longitude of exactly 0.0 is read as "no previous frame", so the frame
                // right after one at 0.0 is not checked.
                if (lastLongitude != 0.0) {
                    listLongitudes.forEach { target1 ->

                        if (lastLongitude > longitude) {
                            if (target1 >= longitude && target1 <= lastLongitude) {
                                sendLongitudeCallback(target1)
                            }
                        } else if (lastLongitude < longitude) {
                            if (target1 >= -180.0 && target1 <= lastLongitude) {
                                sendLongitudeCallback(target1)
                            } else if (target1 >= longitude && target1 <= 180.0) {
                                sendLongitudeCallback(target1)
                            }
                        }

                    }
                }
            }
            // These are stored only after the checks, so the next frame compares against this one.
            lastTime = currentTime
            lastLongitude = longitude
        }

    })

    /**
     * Mirrors the markers added to the globe, keyed by coordinate, so that duplicates can be
     * skipped and markers removed by coordinate.
     */
    private val placementMap: MutableMap<Coordinate, Placemark> by lazy {
        mutableMapOf()
    }

    /**
     * Registration comes first so calls dispatched for this id can find the view. The screen size
     * must be read before buildNavigateTo, whose altitude and tilt divide by it.
     */
    init {
        viewRegistry[viewId] = this
        globe.frameAnimCallback = frameAnimCallback
        val winman: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        winman.defaultDisplay.getMetrics(outMetrics)
        _screenWidth = outMetrics.widthPixels
        _screenHeight = outMetrics.heightPixels
        args?.let {
            // The safe casts turn a missing or non-Double value into 0.0, and a missing or non-Int
            // mode into 0.
            val latitude = it["latitude"] as? Double ?: 0.0
            val longitude = it["longitude"] as? Double ?: 0.0
            val coordinate = Coordinate(latitude, longitude)
            val mode = it["mode"] as? Int ?: 0
            globe.setCamera(
                buildNavigateTo(
                    flyto = coordinate,
                    mode =
                    mode
                )
            )
        }
        // Gestures stay off until "allowControlCamera" sends enable 1.
        globe.setGestureEnable(false)
    }

    override fun getView(): View {
        return globe
    }

    private fun animateToPosition(coordinate: Coordinate?, mode: Int, duration: Double) {
        // Seconds become milliseconds. The default duration of -1.0 from handleMethodCall becomes
        // -1000.
        val dura = (duration * 1000).toLong()
        globe.animateCameraTo(buildNavigateTo(coordinate, mode), dura)
    }


    /**
     * Pauses rendering and removes the registry entry, so later dispatches for this id answer
     * "view_not_found".
     */
    override fun dispose() {
        globe.onPause()
        viewRegistry.remove(viewId)
    }

    fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each branch replies exactly once, including the early return for a duplicate marker.
        when (call.method) {
            "animToEarthPositon" -> {
                // A null coordinate keeps the navigator's current latitude and longitude, through
                // the fallback in buildNavigateTo.
                val coordinate = parseCoordinate(call)
                val mode = call.argument<Int>("mode") ?: 0

                val duration = call.argument<Double>("duration") ?: -1.0
                this.animateToPosition(coordinate, mode, duration)
                result.success(null)
            }
            "addPlacement" -> {
                val coordinate = parseCoordinate(call)
                coordinate?.let {
                    // A marker already at this coordinate is left alone and the call still
                    // succeeds.
                    if (placementMap.containsKey(it)) {
                        result.success(null)
                        return
                    }
                    val isUnknown = call.argument<Boolean>("isUseUnknowIcon")
                    val icon = if (isUnknown == true) {
                        ImageSource.fromResource(DeviceInfo.iconUnknown)
                    } else {
                        ImageSource.fromResource(DeviceInfo.iconDefault)
                    }
                    val placemark = Placemark.createWithImage(
                        Position(
                            it.latitude,
                            it.longitude,
                            0.0
                        ), icon
                    )
                    placemark.attributes
                        .setImageOffset(
                            Offset(
                                0,
                                0.5,
                                0,
                                0.167
                            )
                        )
                    // The map and the globe are updated together so that both removal branches can
                    // find the placemark.
                    placementMap.put(it, placemark)
                    globe.addMarker(placemark)
                }
                result.success(null)
            }
            "removeAllPlacement" -> {
                placementMap.forEach {
                    globe.removeMarker(it.value)
                }
                placementMap.clear()
                result.success(null)
            }
            "setSunTime" -> {
                val timeInMillis = call.argument<Long>("dateTime")
                // When "dateTime" is missing, the reference instant falls back to now, while the
                // globe is given 0.
                currentTimeMillis = timeInMillis ?: System.currentTimeMillis()
                globe.setCurrentDateTime(timeInMillis ?: 0)
                result.success(null)
            }
            "autoSunTimeRotation" -> {
                val time = call.argument<Double>("duration")
                targetTimes = call.argument<List<Long>>("targetTimes")
                // A missing duration yields 0, the same value the stop call sends.
                globe.setLightLapTime(((time ?: 0.0) * 1000).toLong())
                result.success(null)
            }
            "stopSunTimeRotation" -> {
                globe.setLightLapTime(0)
                result.success(null)
            }
            "removePlacement" -> {
                val coordinate = parseCoordinate(call)
                coordinate?.let {
                    val placemark = placementMap.get(it)
                    placemark?.let { placement ->
                        globe.removeMarker(placement)
                        placementMap.remove(it)
                    }
                }
                result.success(null)
            }
            "autoEarthRotation" -> {
                val time = call.argument<Double>("duration")
                targetLongitudes = call.argument<List<Double>>("targetLongitudes")
                globe.setRotateLapTime(((time ?: 0.0) * 1000).toLong())
                result.success(null)

            }
            "stopEarthRotation" -> {
                globe.setRotateLapTime(0)
                result.success(null)
            }
            "allowControlCamera" -> {
                val allow = call.argument<Int>("enable")
                // Only the value 1 enables gestures; any other value, or none, disables them.
                globe.setGestureEnable(allow == 1)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Includes viewId so the Dart side can tell which globe crossed the longitude.
     */
    private fun sendLongitudeCallback(location: Double) {
        channel.invokeMethod(
            "autoEarthRotationCallback",
            mapOf("viewId" to viewId, "longitude" to location)
        )
    }

    private fun sendSunTimeCallback(timeInMillis: Long) {
        channel.invokeMethod(
            "autoSunTimeRotationCallback",
            mapOf("viewId" to viewId, "dateTime" to timeInMillis)
        )
    }

    // Altitude, tilt and latitude shift of the camera depend on the layout mode.
    private fun buildNavigateTo(flyto: Coordinate?, mode: Int): Camera {
        // The mode chooses altitude, tilt and latitude shift. For example, on a 1080×2160 screen
        // in mode 2, the altitude is default×1080/(2160×540/640) ≈ 0.59×default, the tilt is
        // 2160×0.31/1080 = 0.62, and the latitude is shifted by -35.
        val lat = flyto?.latitude ?: globe.navigator.latitude
        val lng = flyto?.longitude ?: globe.navigator.longitude
        val alt = when (mode) {
            0 -> globe.defaultAltitude() * 1.64
            1 -> globe.defaultAltitude() * 1.15
            else -> globe.defaultAltitude() * _screenWidth / (_screenHeight * 540.0 / 640.0)
        }


        val extraTilt = when (mode) {
            0 -> -(_screenHeight * 0.09 / _screenWidth)
            1 -> -(_screenHeight * 0.09 / _screenWidth)
            2 -> _screenHeight * 0.31 / _screenWidth
            else -> _screenHeight * 0.03 / _screenWidth

        }
        val extraLatitude = when (mode) {
            0 -> 0.0
            1 -> 0.0
            2 -> -35.0
            else -> -25.0

        }
        Log.d("GlobeFlutterNativeView", "tilt: $extraTilt")
        // Only the lower bound is clamped. A latitude of -70 in mode 2 would give -105, which
        // becomes -90.
        val finialLat = Math.max(lat + extraLatitude, -90.0)
        return Camera(
            finialLat,

            lng,
            alt,
            0,

            0.0,
            extraTilt,
            0.0
        )
    }


    /**
     * Returns null when the "coordinate" map or either of its keys is absent, and callers treat
     * null as "no position given".
     */
    private fun parseCoordinate(call: MethodCall): Coordinate? {
        val coordinate = call.argument<Map<String, Any>>("coordinate") ?: return null
        val latitude = coordinate["latitude"] as Double? ?: return null
        val longitude = coordinate["longitude"] as Double? ?: return null
        return Coordinate(latitude, longitude)
    }
}
