/*
 * Obtains the device location through the HMS settings and fused location clients behind the
 * LocationAdapter interface. isServiceEnabled, requestServiceEnabled and getLocation each start
 * with a settings check against one lazily built request, and getLocation moves on to
 * requestLocation only when that check succeeds. requestServiceEnabled may launch a resolution
 * screen with request code 1 and register an ActivityResultHandler callback under the same code,
 * which re-runs isServiceEnabled once the result comes back. requestLocation prefers the last
 * known location and otherwise subscribes for one live update, keeping the callback in
 * locationCallback so a later request or release can unregister it.
 */
package app.location.config

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Looper
import android.util.Log
import app.location.errorinfo.SettingsChangeErrorInfo
import app.location.errorinfo.WrappedExceptionInfo
import app.location.adapter.LocationAdapter
import app.location.errors.ExceptionError
import app.location.handler.ActivityResultCallback
import app.location.handler.ActivityResultHandler
import t.channel.reply.OneShotResult
import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.common.ApiException
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import com.huawei.hms.location.LocationSettingsRequest
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Adapter to the Huawei Mobile Services (HMS) specific classes for obtaining location
 */
internal class HmsLocationAdapter(activity: Activity) : LocationAdapter {
    private val appContext = activity.application
    /**
     * Held weakly so the adapter does not keep the activity alive; callers check get() for null
     * before showing anything.
     */
    private val activityRef = WeakReference(activity)

    /**
     * Both clients are created on first use from the application context, not the activity.
     */
    private val settingsClient by lazy {
        LocationServices.getSettingsClient(appContext)
    }
    private val fusedClient by lazy {
        LocationServices.getFusedLocationProviderClient(appContext)
    }
    /**
     * Built once from LocationConfig values; settingsRequest wraps this same request, so the
     * settings check and the live update use identical parameters.
     */
    private val locationRequest by lazy {
        LocationRequest.create()
            .setInterval(LocationConfig.intervalMillis)
            .setFastestInterval(LocationConfig.fastestIntervalMillis)
            .setPriority(LocationConfig.requestCode)
            .setSmallestDisplacement(LocationConfig.scale)
            .setMaxWaitTime(LocationConfig.timeoutMillis)
    }
    private val settingsRequest by lazy {
        LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .build()
    }

    /**
     * Every failure of the settings check, whatever its cause, is answered as success(false)
     * rather than as an error.
     */
    override fun isServiceEnabled(resultWrapper: OneShotResult<Boolean>) {
        val task = settingsClient.checkLocationSettings(settingsRequest)
        task.addOnSuccessListener { resultWrapper.success(true) }
        task.addOnFailureListener { resultWrapper.success(false) }
    }

    override fun requestServiceEnabled(resultWrapper: OneShotResult<Boolean>) {
        val task = settingsClient.checkLocationSettings(settingsRequest)
        task.addOnSuccessListener { resultWrapper.success(true) }
        task.addOnFailureListener { error ->
            val exception = error as ApiException
            // Only the resolution case can lead to a dialog; every other status code ends in an
            // error reply.
            when (exception.statusCode) {
                // resolution required
                6 -> {
                    if (error is ResolvableApiException) {
                        // Without a live activity the resolution screen cannot be shown, so the
                        // original ApiException is returned.
                        if (activityRef.get() == null) {
                            resultWrapper.error(WrappedExceptionInfo(exception))
                            return@addOnFailureListener
                        }
                        try {
                            // Request code 1 here must match the code that startSettingsForResult
                            // registers, or the re-check would never run.
                            error.startResolutionForResult(activityRef.get(), 1)
                            // Registered only after the resolution launched; if
                            // startResolutionForResult throws, no callback is registered, a
                            // warning is logged and the error is answered.
                            startSettingsForResult(resultWrapper)
                        } catch (sie: IntentSender.SendIntentException) {
                            Log.w("HmsLocationAdapter", sie)
                            resultWrapper.error(WrappedExceptionInfo(sie))
                        }
                    } else {
                        resultWrapper.error(WrappedExceptionInfo(exception))
                    }
                }
                // settings change unavailable
                8502 -> {
                    resultWrapper.error(SettingsChangeErrorInfo())
                }
                else -> resultWrapper.error(WrappedExceptionInfo(exception))
            }
        }
    }

    /**
     * The HMS availability query runs only when the manufacturer or brand matches; on any other
     * device this returns false at once.
     */
    override fun isAvailable(): Boolean {
        if (!isHuaweiDevice()) return false
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(appContext) ==
            ConnectionResult.SUCCESS
    }

    override fun getLocation(resultWrapper: OneShotResult<Map<String, Double>>) {
        val task = settingsClient.checkLocationSettings(settingsRequest)
        // Unlike isServiceEnabled, a failed settings check here is reported as an error.
        task.addOnFailureListener { error -> resultWrapper.error(ExceptionError(error)) }
        task.addOnSuccessListener { requestLocation(resultWrapper) }
    }

    private fun startSettingsForResult(resultWrapper: OneShotResult<Boolean>) {
        // The callback unregisters itself before re-checking, so a later result under code 1 does
        // not trigger it again; the caller finally gets the true or false from isServiceEnabled.
        ActivityResultHandler.INSTANCE.registerCallback(1, object : ActivityResultCallback {
            override fun onResult(requestCode: Int, data: Intent?) {
                ActivityResultHandler.INSTANCE.unregisterCallback(1)
                isServiceEnabled(resultWrapper)
            }
        })
    }

    private var locationCallback: LocationCallback? = null

    /**
     * With the default useLastLocation = true the cached location is tried first. If it resolves
     * to null, the method calls itself with false, which skips this branch and subscribes for a
     * live update.
     */
    fun requestLocation(
        resultWrapper: OneShotResult<Map<String, Double>>,
        useLastLocation: Boolean = true
    ) {
        if (useLastLocation) {
            val lastLocation = fusedClient.lastLocation
            // When the client returns no task at all, control falls through to the live update
            // path.
            if (lastLocation != null) {
                Log.d("HmsLocationAdapter", "Hms location use lastLocation")
                lastLocation.addOnSuccessListener { value ->
                    if (value != null) {
                        resultWrapper.success(hashMapOf("latitude" to value.latitude, "longitude" to value.longitude))
                    } else {
                        Log.d("HmsLocationAdapter", "Hms lastLocation is null")
                        requestLocation(resultWrapper, false)
                    }
                }
                lastLocation.addOnFailureListener { error -> resultWrapper.error(WrappedExceptionInfo(error)) }
                return
            }
        }

        // Removing the earlier callback keeps at most one location subscription registered.
        if (locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback)
        }

        // The callback unregisters itself on its first result, so each request yields a single
        // reply and then clears the field that release and later requests rely on.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                // Make sure that we only get one location update

                fusedClient.removeLocationUpdates(this)
                // Translate the best location into a Map and send it back
                val location = locationResult!!.lastLocation
                resultWrapper
                    .success(hashMapOf("latitude" to location.latitude, "longitude" to location.longitude))
                locationCallback = null
            }
        }

        // Request a location update
        fusedClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
            .addOnFailureListener { error ->
                resultWrapper.error(WrappedExceptionInfo(error))
            }
    }

    /**
     * Stops any live subscription that is still waiting for a result.
     */
    override fun release() {
        locationCallback?.let { fusedClient.removeLocationUpdates(it) }
        locationCallback = null
    }

    /**
     * Case-insensitive substring match on either field; for example, a BRAND of "HONOR" lowercases
     * to "honor" and returns true.
     */
    private fun isHuaweiDevice(): Boolean {
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        return manufacturer.lowercase(Locale.getDefault()).contains("huawei") ||
            manufacturer.lowercase(Locale.getDefault()).contains("honor") ||
            brand.lowercase(Locale.getDefault()).contains("huawei") ||
            brand.lowercase(Locale.getDefault()).contains("honor")
    }
}
