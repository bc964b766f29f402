/*
 * Streams compass data from Android sensors to Flutter. Attaching to the engine binds one event
 * channel and one method channel to this instance, and the method channel only answers whether a
 * rotation-vector sensor exists. When Dart listens, one listener is registered for the rotation
 * vector, accelerometer and magnetometer. Each event is sent as a map whose "type" key tells the
 * Dart side how to read "value". The sensor manager and sensors are looked up lazily and cached,
 * and readings from one sensor are kept in fields so that events from another sensor can use them.
 */
package app.compass

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterCompassPlugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler {
    private var context: Context? = null
    private var sensorManager: SensorManager? = null
    private var sensorListener: SensorEventListener? = null
    private var rotationSensor: Sensor? = null
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null
    /**
     * Latest heading in degrees, in [0, 360); each new value is also copied to the companion-level
     * lastHeading.
     */
    private var heading = 0.0
    /**
     * Reused output buffers for getOrientation and the rotation-vector matrix, overwritten on
     * every high-accuracy rotation event.
     */
    private val orientationValues = FloatArray(3)
    private val rotationMatrix = FloatArray(9)
    /**
     * Most recent accelerometer and magnetometer readings; both stay null until their sensor first
     * reports, and sendGeomagnetic does nothing until both are set.
     */
    private var accelerometerValues: FloatArray? = null
    private var magneticValues: FloatArray? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        // Both channels share this instance as handler, so stream and query calls reach the same
        // cached sensors.
        EventChannel(flutterPluginBinding.binaryMessenger, HEADING_CHANNEL_ID).setStreamHandler(this)
        MethodChannel(flutterPluginBinding.binaryMessenger, METHOD_CHANNEL_ID)
                .setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "isSensorAvailable") {
            // Only the rotation-vector sensor is checked, so a device with just an accelerometer
            // and magnetometer reports false here.
            result.success(getRotationSensor() != null)
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Remember to unregister the sensor listener!
        sensorListener?.also { listener -> getSensorManager()?.unregisterListener(listener) }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // A null sink leaves nowhere to send events, so nothing is registered.
        val sink = events ?: return
        val listener = createListener(sink)
        // Kept so that onCancel and onDetachedFromEngine can unregister this same listener.
        sensorListener = listener
        // All three sensors deliver to the same listener at the UI rate, and the listener routes
        // each event by sensor type.
        getSensorManager()?.registerListener(listener, getRotationSensor(), SensorManager.SENSOR_DELAY_UI)
        getSensorManager()?.registerListener(listener, getAccelerometer(), SensorManager.SENSOR_DELAY_UI)
        getSensorManager()?.registerListener(listener, getMagnetometer(), SensorManager.SENSOR_DELAY_UI)
        // lastHeading lives in the companion, so a new listener at once gets the last heading
        // computed by any instance, before fresh sensor data arrives.
        lastHeading?.let { sink.success(it) }
    }

    private val remappedMatrix = FloatArray(9)
    private val inclinationMatrix = FloatArray(9)
    private val scratchLazy: FloatArray by lazy { FloatArray(4) }
    private fun createListener(sink: EventChannel.EventSink): SensorEventListener {
        return object : SensorEventListener {
            override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
            override fun onSensorChanged(event: SensorEvent) {
                when (event.sensor.type) {
                    // An accelerometer event can emit two messages: a geomagnetic one if both
                    // readings are present, then a "balance" message with the raw values as a
                    // list.
                    Sensor.TYPE_ACCELEROMETER -> {
                        accelerometerValues = event.values
                        sendGeomagnetic(sink)
                        sink.success(
                            mapOf(
                                "type" to "balance",
                                "value" to event.values.toList()
                            )
                        )
                    }
                    Sensor.TYPE_MAGNETIC_FIELD -> {
                        magneticValues = event.values
                        sendGeomagnetic(sink)
                    }
                    Sensor.TYPE_ROTATION_VECTOR -> {
                        // Headings come only from readings that the sensor marks as high accuracy.
                        // Anything lower sends a "low_accuracy" message with no value and leaves
                        // heading unchanged.
                        if (event.accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                            updateRotationMatrix(event)
                            // Azimuth is index 0 of getOrientation, converted from radians to
                            // degrees and shifted into [0, 360). Roll is index 2 and stays signed.
                            val azimuthDeg = (Math.toDegrees(SensorManager.getOrientation(rotationMatrix, orientationValues)[0].toDouble()) + 360) % 360
                            val rollDeg = Math.toDegrees(SensorManager.getOrientation(rotationMatrix, orientationValues)[2].toDouble())
                            // Heading is azimuth minus roll, wrapped again: an azimuth of -30°
                            // gives 330, and a roll of 10° then gives (330 - 10 + 360) % 360 =
                            // 320.
                            heading = (((azimuthDeg - rollDeg) + 360) % 360)
                            lastHeading = heading
                            sink.success(
                                    mapOf(
                                            "type" to "rotation",
                                            "value" to
                                                    heading
                                    )
                            )
                        } else {
                            sink.success(mapOf("type" to "low_accuracy"))
                        }
                    
                    
                    }
                }
            }
        }
    }

    private fun sendGeomagnetic(sink: EventChannel.EventSink) {
        // The stored arrays are copied first so the calculation works on one fixed pair. A missing
        // reading, or a magnetic vector shorter than three values, ends the call without sending
        // anything.
        val a = accelerometerValues?.copyOf()
        val m = magneticValues?.copyOf()
        if (a == null ||
            m == null ||
            m.size < 3) return

        // getRotationMatrix fills both matrices and returns false when it cannot build them, in
        // which case no event is sent.
        val ok = SensorManager.getRotationMatrix(remappedMatrix, inclinationMatrix, a, m)
        if (!ok) return

        // A row of the inclination matrix times a column of the rotation matrix
        fun dot(row: Int, col: Int) =
            inclinationMatrix[row] * remappedMatrix[col] +
                    inclinationMatrix[row + 1] * remappedMatrix[col + 3] +
                    inclinationMatrix[row + 2] * remappedMatrix[col + 6]

        // dot pairs row 1 of the inclination matrix (indices 3 to 5) with columns 0, 1 and 2 of
        // the rotation matrix, giving three components.
        val up = dot(3, 0)
        val north = dot(3, 1)
        val east = dot(3, 2)
        // The three components are weighted by the first three magnetometer values, and the
        // resulting scalar is sent as the "geomagnetic" value.
        val g = up * m[0] + north * m[1] + east * m[2]
        sink.success(mapOf("type" to "geomagnetic", "value" to g))
    }

    private fun updateRotationMatrix(event: SensorEvent) {
        val vals = event.values
        // A rotation vector with more than four values is cut to its first four before the matrix
        // is built; shorter vectors are passed as they are.
        if (vals.size > 4) {
            vals.copyInto(scratchLazy, 0, 0, 4)
            SensorManager.getRotationMatrixFromVector(rotationMatrix, scratchLazy)
        } else {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, vals)
        }
    }

    override fun onCancel(arguments: Any?) {
        sensorListener?.also { listener -> getSensorManager()?.unregisterListener(listener) }
    }

    @Synchronized
    private fun getSensorManager(): SensorManager? {
        if (sensorManager == null) {
            sensorManager =
                    context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        return sensorManager
    }

    @Synchronized
    fun getRotationSensor(): Sensor? {
        // Each sensor getter caches the default sensor of its type. A device without that sensor
        // yields null, and the lookup is tried again on the next call.
        if (rotationSensor == null) {
            rotationSensor = getSensorManager()?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        }

        return rotationSensor
    }

    @Synchronized
    fun getAccelerometer(): Sensor? {
        if (accelerometer == null) {
            accelerometer = getSensorManager()?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        }

        return accelerometer
    }

    @Synchronized
    fun getMagnetometer(): Sensor? {
        if (magnetometer == null) {
            magnetometer = getSensorManager()?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        }

        return magnetometer
    }

    companion object {
        private const val METHOD_CHANNEL_ID = "flutter_compass"
        private const val HEADING_CHANNEL_ID = "flutter_compass_stream"
              /**
               * Held in the companion rather than per instance, so it outlives engine detach and
               * is shared by all plugin instances.
               */
              private var lastHeading: Double? = null
    }

}
