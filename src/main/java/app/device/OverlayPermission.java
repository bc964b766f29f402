package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.access.service.AccessService;

import java.lang.reflect.Method;

/**
 * Permission helpers for managing overlay capabilities and legacy appops checks.
 *
 * <p>Caches reflection handles to reduce overhead when repeatedly checking {@code SYSTEM_ALERT_WINDOW}.
 */
public final class OverlayPermission {
  public static final OverlayPermission INSTANCE = new OverlayPermission();

  /**
   * Both fields are filled by isAlertWindowAllowed; once both are set, later checks reuse them
   * without another service lookup or reflection.
   */
  public static Object cachedAppOps;
  public static Method cachedCheckOpMethod;

  /**
   * Indicates whether the accessibility service is enabled.
   *
   * @return `true` when the required accessibility service is active.
   */
  public final boolean isAccessibilityEnabled() {
    return AccessService.isConnected();
  }

  /**
     * Determines whether overlay windows can be displayed.
     *
     * <p>Below API 23 falls back to an appops check when the device requires it.
     *
     * @param context Context used to access system services.
   * @return `true` when overlays can be drawn.
   */
  public final boolean canDrawOverlays(final Context context) {
      // From API 23 the platform check decides; below it, devices that do not need the appops
      // check are always treated as allowed.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        return DeviceCapability.needsAppOpsOverlayCheck() ? isAlertWindowAllowed(context) : true;
      else return Settings.canDrawOverlays(context);
  }

  /**
   * Opens the system accessibility settings screen where the user can enable the service.
   */
  public final void openAccessibilitySettings(final Context context) {
    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
    // The launch result is ignored; a failure is only logged and reported by ActivityStarter.
    ActivityStarter.startActivitySafely(context, intent);
  }

  // 24 is the appops code for system alert windows; a result of 0 means allowed.
  public final boolean invokeCheckOp(final Context context, final Method method, final Object ops) {
    try {
        final Object checkOpOutcome = method.invoke(
            ops,
            24,
             Binder.getCallingUid(),
            context.getPackageName()
        );
        // A null result or any reflection failure counts as allowed, so this only denies on a
        // nonzero mode.
        return checkOpOutcome != null
          ? ((Integer) checkOpOutcome) == 0 ? true : false
          : true;
    }catch (Exception e) {
      Log.e("PermissionUtil", "invokeCheckOp exception ", e);
    }
    return true;
  }

  /** Checks the legacy appops {@code OP_SYSTEM_ALERT_WINDOW} flag via reflection. */
  public final boolean isAlertWindowAllowed(final Context context) {
    try {
      final Method method;
      Object ops = cachedAppOps;
      // If either cached handle is missing, look up the appops service and checkOp method, cache
      // both, then invoke; no service means allowed.
      return (!(ops != null) || !((method = cachedCheckOpMethod) != null))
          ? (ops = context.getSystemService("appops")) == null
              ? true
              : (cachedAppOps = ops)
          != null
          ? (cachedCheckOpMethod = ops.getClass().getMethod("checkOp", int.class, int.class, String.class))
                  != null
              ? (cachedAppOps != null ? invokeCheckOp(context, cachedCheckOpMethod, cachedAppOps) : true)
              : true
          : true
          : invokeCheckOp(context, method, ops);
    } catch (Exception e) {
      Log.e("PermissionUtil", "isAlertWindowAllowed exception", e);
      // Failures count as allowed, the same as in invokeCheckOp.
      return true;
    }
  }

  /**
   * Launches the appropriate settings page so the user can grant overlay permission.
   *
   * @param activity Activity used to start the settings intent.
   */
  public final void requestOverlayPermission(final Activity activity) {
    // Below API 23, or on devices preferring it, the app details page opens instead of the overlay
    // permission page.
    if (!DeviceCapability.prefersAppDetailsSettings() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Intent intent = new Intent(
          Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ActivityStarter.startActivitySafely(activity, intent);
    } else {
      Intent intent3 = new Intent();
      intent3.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent3.setData(Uri.fromParts("package", activity.getPackageName(), null));
      intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ActivityStarter.startActivitySafely(activity, intent3);
    }
  }
}
