// Stand-in of com.google.android.gms.common.api.ResolvableApiException (Google Play services):
// the resolution opens the system location settings.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(String message) {
        super(ConnectionResult.RESOLUTION_REQUIRED, message);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
