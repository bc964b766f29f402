/*
 * Checks and requests the fine-location permission and reports it as an integer status. 0 means
 * granted, 1 means denied with a rationale to show, and 2 means denied otherwise. The activity and
 * at most one pending reply wrapper live in static fields. setActivity must run before
 * checkPermission or requestPermission, which otherwise reply with ActivityError.
 * requestPermission asks Android with request code 2, and onRequestPermissionsResult answers the
 * stored wrapper when that result arrives.
 */
package app.location.handler;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.flutter.plugin.common.PluginRegistry;

import app.location.errors.ActivityError;
import t.channel.reply.OneShotResult;

public final class PermissionHandler implements PluginRegistry.RequestPermissionsResultListener {
    public static final PermissionHandler INSTANCE = new PermissionHandler();

    public static Activity activity;
    /**
     * Holds the wrapper of the request in flight. A second requestPermission before the result
     * arrives overwrites it, so only the latest caller gets the answer.
     */
    public static OneShotResult<Integer> pendingResult;

    private PermissionHandler() {
    }

    public final int toPermissionStatus(int permission) {
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return 0;
        }

        // A non-granted value gives 1 when Android says a fine-location rationale should be shown.
        // It gives 2 otherwise, including when no activity is set.
        return (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                ? 1 : 2);
    }

    public final void checkPermission(OneShotResult<Integer> wrapper) {
        if (activity == null) {
            wrapper.error(new ActivityError());
            return;
        }
        wrapper.success(toPermissionStatus(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)));
    }

    public final void requestPermission(OneShotResult<Integer> wrapper) {
        if (activity == null) {
            wrapper.error(new ActivityError());
            return;
        }

        PermissionHandler.pendingResult = wrapper;
        // Request code 2 must match the checks in onRequestPermissionsResult, which is where the
        // answer is sent; this method sends nothing itself.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 2);
    }

    public final void setActivity(Activity activity) {
        PermissionHandler.activity = activity;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pending wrapper is cleared only for results with this handler's request code.
        OneShotResult<Integer> currPendingResult = PermissionHandler.pendingResult;
        if (currPendingResult == null || requestCode != 2) {
            return false;
        } else {
            // Cleared before replying, so a later result with the same code finds no wrapper and
            // returns false.
            PermissionHandler.pendingResult = null;
        }

        boolean handled;
        switch (requestCode) {
        case 2: {
            // An empty permissions array, which happens when the request is interrupted, is
            // reported as not granted. The first entry is assumed to have a matching grant result.
            if (permissions.length == 0) {
                currPendingResult.success(toPermissionStatus(PackageManager.PERMISSION_DENIED));
                handled = true;
            } else if (!Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                handled = false;
            } else {
                currPendingResult.success(toPermissionStatus(grantResults[0]));
                handled = true;
            }

            break;
        }
        default: {
            handled = false;
            break;
        }
        }

        return handled;
    }
}
