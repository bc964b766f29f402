package app.location.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import app.location.LocationStrings
import app.location.errors.ExceptionError
import app.location.handler.ActivityResultCallback
import app.location.handler.ActivityResultHandler
import t.channel.reply.OneShotResult
import app.location.util.common.log.AppLog
import android.app.AlertDialog
import java.lang.ref.WeakReference

/**
 * Adapter to the Android specific classes for obtaining location
 */
internal class AndroidLocationAdapter constructor(activity: Activity) : LocationAdapter {
    /**
     * The activity is held weakly and only to show the dialog and open settings; the system
     * service comes from the application context.
     */
    private val appContext = activity.application
    private val activityRef = WeakReference(activity)

    private val locationManager = appContext
        .getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Determine if any of the location providers are enabled
     */
    override fun isServiceEnabled(resultWrapper: OneShotResult<Boolean>) {
        // isProviderEnabled can throw SecurityException; it is reported through the result instead
        // of propagating.
        try {
            resultWrapper.success(isAnyProviderEnabled())
        } catch (error: SecurityException) {
            resultWrapper.error(ExceptionError(error))
        }
    }

    /**
     * If the location services aren't enabled, pop up an alert which takes
     * the user to the settings page
     */
    override fun requestServiceEnabled(resultWrapper: OneShotResult<Boolean>) {
        try {
            val enabled = isAnyProviderEnabled()
            // Returns here only when enabled. Otherwise the answer comes from the dialog buttons,
            // the g handler, or the re-check after the settings screen closes.
            if (enabled) {
                resultWrapper.success(enabled)
                return
            }
        } catch (error: SecurityException) {
            resultWrapper.error(ExceptionError(error))
            return
        }
        if (activityRef.get() == null) {
            resultWrapper.success(false)
            return
        }
        val dialogBuilder = AlertDialog.Builder(activityRef.get()!!, android.R.style.Theme_Material_Light_Dialog_Alert)
        dialogBuilder.setMessage(LocationStrings.errorMessageRes)
        val alert = dialogBuilder
            .setPositiveButton(LocationStrings.retryLabelRes) { _, _ -> startLocationSettings(resultWrapper) }
            .setNegativeButton(LocationStrings.errorTitleRes) { _, _ -> resultWrapper.success(false) }
        alert.setOnCancelListener { resultWrapper.success(false) }
        alert.show()
    }

    override fun isAvailable(): Boolean {
        // The android implementation is always available
        return true
    }

    /**
     * Obtain the current location
     *
     * Request that the location providers provide the current location, and invoke the
     * callback method with the values contained in the Location object
     *
     */
    override fun getLocation(resultWrapper: OneShotResult<Map<String, Double>>) {
        // Remove any earlier listener so only one subscription is active; its caller gets an error.
        locationListener?.let { locationManager.removeUpdates(it) }
        pendingLocationResult?.error(ExceptionError(IllegalStateException("Location request superseded")))
        pendingLocationResult = null
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Removed before answering so one request yields one fix; the field is cleared so
                // release() does not remove it again.
                locationManager.removeUpdates(this)
                resultWrapper.success(mapOf("latitude" to location.latitude, "longitude" to location.longitude))
                locationListener = null
                pendingLocationResult = null
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }
        val bestProvider = findBestProvider()
        if (bestProvider == null) {
            resultWrapper.error(ExceptionError(IllegalStateException("No location provider is enabled")))
            return
        }
        bestProvider?.let {
            // At most one update per 1000 ms and per 1 m of movement; the listener removes itself
            // on the first one.
            locationManager.requestLocationUpdates(
                bestProvider, 1000L, 1F, listener
            )
        }
        locationListener = listener
        pendingLocationResult = resultWrapper
    }

    /**
     * Find the best provider based on criteria below
     *
     * Get the available location providers, and find the one
     * with coarse accuracy and low power consumption
     *
     * @return The provider best meeting the criteria
     */
    private fun findBestProvider(): String? {
        // Coarse accuracy at low power; bearing, altitude and speed are not needed for a
        // latitude/longitude pair.
        val criteria = Criteria().apply {
            isBearingRequired = false
            isAltitudeRequired = false
            isSpeedRequired = false
            accuracy = Criteria.ACCURACY_COARSE
            horizontalAccuracy = Criteria.ACCURACY_COARSE
            powerRequirement = Criteria.POWER_LOW
        }
        // true restricts the result to enabled providers. A null or empty name falls back to the
        // first enabled provider, and null means none is enabled.
        var bestProvider =
            locationManager.getBestProvider(criteria, true)
        if (null == bestProvider || bestProvider.isEmpty()) {
            val providers = locationManager.getProviders(true)
            if (!providers.isEmpty()) {
                bestProvider = providers[0]
            }
        }
        return bestProvider
    }

    /**
     * Check the GPS provider first and if it isn't enabled,
     * check the network
     *
     * @return Boolean indicating if any of the providers were enabled
     */
    private fun isAnyProviderEnabled(): Boolean {
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
          || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    }

    /**
     * Opens the location settings for the device and registers for an
     * activity result callback to re-check the services once the
     * settings page is closed
     */
    private fun startLocationSettings(resultWrapper: OneShotResult<Boolean>) {
        if (activityRef.get() == null) return
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        try {
            // Launched before the callback is registered under the same request code 1. If the
            // launch throws, nothing is registered and the exception is logged and returned.
            activityRef.get()!!.startActivityForResult(intent, 1)
            ActivityResultHandler.INSTANCE.registerCallback(
                1,
                StartSettingsCallback(1, this, resultWrapper)
            )
        } catch (ex: Exception) {
            AppLog.d("startSettings", ex.toString())
            resultWrapper.error(ExceptionError(ex))
        }
    }

    private var locationListener: LocationListener? = null

    private var pendingLocationResult: OneShotResult<Map<String, Double>>? = null

    /**
     * If a listener is registered, remove it from the location manager
     */
    override fun release() {
        locationListener?.let { locationManager.removeUpdates(it) }
        locationListener = null
    }

    /**
     * A class implementing [ActivityResultCallback]
     * to capture the response from the system settings intent
     *
     */
    class StartSettingsCallback(
        private val requestCode: Int,
        private val adapter: AndroidLocationAdapter,
        private val resultWrapper: OneShotResult<Boolean>
    ) : ActivityResultCallback {
        /**
         * When the system settings activity completes, check the services
         * and pass the result back
         */
        override fun onResult(requestCode: Int, data: Intent?) {
            // Unregisters with the stored code rather than the received one, then re-checks the
            // providers instead of reading the returned data.
            ActivityResultHandler.INSTANCE.unregisterCallback(this.requestCode)
            adapter.isServiceEnabled(resultWrapper)
        }
    }
}
