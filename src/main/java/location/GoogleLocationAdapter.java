/*
 * Implements the location adapter on Google Play services. It checks location settings, can ask
 * the user to fix them through a system dialog, and fetches one latitude/longitude pair. Every
 * request first checks settings with a SettingsClient, using a settings request built lazily from
 * a LocationRequest. getLocation keeps a single pending OneShotResult that later callbacks
 * complete and clear. requestLocation tries the last known location, then retries with
 * getCurrentLocation. requestServiceEnabled launches the resolution dialog on the weakly held
 * activity and rechecks settings through ActivityResultHandler when the activity result comes
 * back.
 */
package location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.location.adapter.LocationAdapter;
import app.location.errors.ExceptionError;
import t.channel.reply.OneShotResult;
import app.location.handler.ActivityResultCallback;
import app.location.handler.ActivityResultHandler;
import app.location.error.SettingsChangeError;
import app.location.error.WrappedExceptionError;

public final class GoogleLocationAdapter implements LocationAdapter {

    /**
     * Held weakly so the adapter does not keep the activity alive. It is needed only to show the
     * resolution dialog.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Application context, used for the Play services clients and the availability check.
     */
    public final Context appContext;
    public final SettingsClient settingsClient;
    public final FusedLocationProviderClient locationClient;
    /**
     * The caller waiting on getLocation. It is cleared after it gets a success or an error, so
     * later callbacks find null and answer no one. A second getLocation before the first completes
     * replaces it, and the answer goes to the newer caller.
     */
    public OneShotResult<Map<String, Double>> pendingResult;
    /**
     * Token for the in-flight getCurrentLocation. It is cancelled before each new request and on
     * release.
     */
    public CancellationTokenSource cancellationSource;

    /**
     * The same priority goes into the LocationRequest used for the settings check and into
     * getCurrentLocation, so both agree.
     */
    public final int priority = 102;
    /**
     * Built on first use. The settings request wraps the location request.
     */
    public final Lazy locationRequest;
    public final Lazy settingsRequest;


    @Override
    public void release() {
        // The pending caller is dropped without a reply.
        pendingResult = null;
        CancellationTokenSource cs = cancellationSource;
        if (cs != null) {
            cs.cancel();
        }
    }


    @Override
    public boolean isAvailable() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // Only status 0, the success code, counts as available; any other status yields false.
        boolean v = availability.isGooglePlayServicesAvailable(appContext) == 0;
        return v;
    }

    @Override
    public void requestServiceEnabled(final OneShotResult<Boolean> resultWrapper) {
        // request service, if not enabled, need to resolve the condition
        LocationSettingsRequest request = settingsRequest();
        // Success means the current settings already satisfy the request.
        settingsClient.checkLocationSettings(request)
                .addOnSuccessListener((OnSuccessListener)(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object it) {
                        resultWrapper.success(true);
                    }
                }))
                .addOnFailureListener((OnFailureListener)(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        ApiException apiExcep = (ApiException)e;
                        // RESOLUTION_REQUIRED can be fixed by the user through a dialog, and
                        // SETTINGS_CHANGE_UNAVAILABLE cannot. Every other status is passed on as a
                        // wrapped error.
                        switch (apiExcep.getStatusCode()) {
                            case ConnectionResult.RESOLUTION_REQUIRED: {
                                if (e instanceof ResolvableApiException) {
                                    final Activity activity = (Activity)activityRef.get();
                                    // With the activity gone, no dialog can be shown, so
                                    // resultWrapper gets an error.
                                    if (activity == null) {
                                        resultWrapper.error(new WrappedExceptionError(e));
                                        return;
                                    }
                                    try {
                                        /*  Show the dialog by calling startResolutionForResult();
                                        `requestResolution` rechecks the location settings once the dialog returns.
                                        */
                                        ((ResolvableApiException)e).startResolutionForResult(activity, 1);
                                        // Registered after the dialog launches. resultWrapper is
                                        // completed later by the recheck, not here.
                                        requestResolution(resultWrapper);
                                    } catch (IntentSender.SendIntentException e2) {
                                        // If the dialog fails to launch, the error is logged,
                                        // requestResolution is skipped, and resultWrapper gets an
                                        // error.
                                        Log.w("GoogleLocationAdapter", (Throwable)e2);
                                        resultWrapper.error(new WrappedExceptionError(e2));
                                    } catch (Exception e2) {
                                        Log.w("GoogleLocationAdapter", (Throwable)e2);
                                        resultWrapper.error(new WrappedExceptionError(e2));
                                    }
                                    return;
                                } else {
                                    // The status asks for a resolution, but the exception cannot
                                    // start one, so the caller gets an error.
                                    resultWrapper.error(new WrappedExceptionError(e));
                                }
                                break;
                            }

                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                                // Settings the user cannot change are reported as
                                // SettingsChangeError rather than a wrapped exception.
                                resultWrapper.error(new SettingsChangeError());
                                break;
                            }

                            default: {
                                resultWrapper.error(new WrappedExceptionError(e));
                            }
                        }
                    }
                }));
    }


    @Override
    public void isServiceEnabled(final OneShotResult<Boolean> resultWrapper) {
        // Unlike requestServiceEnabled, any failure becomes success(false) with no dialog, so
        // errors never reach the caller.
        LocationSettingsRequest request = settingsRequest();
        // request service, if not enabled, do not need to resolve the condition
        settingsClient.checkLocationSettings(request)
                .addOnSuccessListener((OnSuccessListener)(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object it) {
                        resultWrapper.success(true);
                    }
                }))
                .addOnFailureListener((OnFailureListener)(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception it) {
                        resultWrapper.success(false);
                    }
                }));
    }


    @Override
    public void getLocation(OneShotResult<Map<String, Double>> resultWrapper) {
        // Stored before the asynchronous check so both callbacks can answer through the field.
        pendingResult = resultWrapper;

        LocationSettingsRequest request = settingsRequest();
        settingsClient.checkLocationSettings(request)
                .addOnFailureListener((OnFailureListener)(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        // When settings are not satisfied, the caller gets an error and no
                        // location is requested.
                        OneShotResult<Map<String, Double>> res = pendingResult;
                        if (res != null) {
                            res.error(new ExceptionError(e));
                        }
                        pendingResult = null;
                    }
                }))
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse s) {
                        // Starts at attempt 0 with the last known location.
                        requestLocation(false, 0);
                    }
                });
    }


    /**
     * attempt counts tries. Trace: attempt 0 uses getLastLocation; a null or failed result calls
     * attempt 1 and then attempt 2, each with getCurrentLocation. A failure at attempt 2 gives up.
     * That is at most one last-location task and two current-location tasks.
     */
    public final void requestLocation(final boolean preciseLocation, final int attempt) {
        CancellationTokenSource source = this.cancellationSource;
        if (source != null) {
            // Cancelling the earlier source keeps a single current-location request in flight.
            source.cancel();
        }

        // With preciseLocation true, task is null here, so a fresh cancellation source and
        // getCurrentLocation are used.
        Task<Location> task = !preciseLocation ? this.locationClient.getLastLocation() : null;
        if (task == null) {
            source = new CancellationTokenSource();
            this.cancellationSource = source;
            task = locationClient.getCurrentLocation(
                    this.priority,
                    source.getToken());
            Log.d("GoogleLocationAdapter", "google location use getCurrentLocation!");
        } else {
            Log.d("GoogleLocationAdapter", "google location use lastLocation!");
        }

        if (task != null) {
            task.addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public final void onSuccess(Location location) {
                    if (location != null) {
                        // Keys "latitude" and "longitude" map to Double values, matching the
                        // Map<String, Double> result type.
                        Map map = new HashMap();
                        map.put("latitude", location.getLatitude());
                        map.put("longitude", location.getLongitude());
                        OneShotResult pendingResult = GoogleLocationAdapter.this.pendingResult;
                        if (pendingResult != null) {
                            pendingResult.success(map);
                        }

                        GoogleLocationAdapter.this.pendingResult = null;
                    } else if (attempt < 2) {
                        GoogleLocationAdapter.this.requestLocation(true, attempt + 1);
                    } else {
                        OneShotResult pendingResult = GoogleLocationAdapter.this.pendingResult;
                        if (pendingResult != null) {
                            RuntimeException e = new RuntimeException("location task succ callback return null!");
                            pendingResult.error(new WrappedExceptionError(e));
                        }

                        GoogleLocationAdapter.this.pendingResult = null;
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception it) {
                    // Failures follow the same retry count as null locations.
                    if (attempt < 2) {
                        GoogleLocationAdapter.this.requestLocation(true, attempt + 1);
                    } else {
                        OneShotResult pendingResult = GoogleLocationAdapter.this.pendingResult;
                        if (pendingResult != null) {
                            pendingResult.error(new WrappedExceptionError(it));
                        }

                        GoogleLocationAdapter.this.pendingResult = null;
                    }

                }
            });
        } else {
            // With no task to wait on, the pending caller gets an error at once.
            OneShotResult pendingResult = this.pendingResult;
            if (pendingResult != null) {
                RuntimeException e = new RuntimeException("location task return null!");
                pendingResult.error(new WrappedExceptionError(e));
            }

            this.pendingResult = null;
        }

    }

    /**
     * Returns the single LocationRequest built on the first call. In the shown code it is used
     * only for the settings check.
     */
    public final LocationRequest createLocationRequest() {
        return (LocationRequest)this.locationRequest.getValue();
    }


    public final LocationSettingsRequest settingsRequest() {
        return (LocationSettingsRequest)this.settingsRequest.getValue();
    }

    /**
     * The callback unregisters itself on its first result and rechecks settings without a dialog.
     * The result code is ignored, so a dismissed dialog still rechecks and typically answers
     * false.
     */
    public final void requestResolution(final OneShotResult<Boolean> resultWrapper) {
        ActivityResultHandler instance = ActivityResultHandler.INSTANCE;
        instance.registerCallback(REQUEST_LOCATION_SETTINGS_RESOLUTION, new ActivityResultCallback() {
            @Override
            public void onResult(int requestCode, Intent it) {
                ActivityResultHandler instance = ActivityResultHandler.INSTANCE;
                instance.unregisterCallback(REQUEST_LOCATION_SETTINGS_RESOLUTION);
                // recheck the location service once the resolution activity returns
                GoogleLocationAdapter.this.isServiceEnabled(resultWrapper);
            }
        });
    }


    /**
     * Must equal the request code 1 passed to startResolutionForResult, or the callback never
     * matches.
     */
    private static final int REQUEST_LOCATION_SETTINGS_RESOLUTION = 1;



    /**
     * The clients are created from the application context, and both requests are built only when
     * first needed.
     */
    public GoogleLocationAdapter(Activity activity) {
        Application application = activity.getApplication();
        this.appContext = application;
        this.activityRef = new WeakReference(activity);
        this.settingsClient = LocationServices.getSettingsClient(this.appContext);
        this.locationClient = LocationServices.getFusedLocationProviderClient(this.appContext);
        this.locationRequest = LazyKt.lazy(new Function0<LocationRequest>() {
            @Override
            public final LocationRequest invoke() {
                LocationRequest request = LocationRequest.create();
                request.setPriority(priority);
                request.setInterval(0L);
                request.setFastestInterval(0L);
                // 30 * 1000L is 30000 ms, an expiry of 30 seconds.
                request.setExpirationDuration(30 * 1000L);
                return request;
            }
        });
        this.settingsRequest = LazyKt.lazy(new Function0<LocationSettingsRequest>() {
            @Override
            public final LocationSettingsRequest invoke() {

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                LocationRequest request = GoogleLocationAdapter.this.createLocationRequest();
                builder.addLocationRequest(request);
                return builder.build();
            }
        });
    }

}
