// Stand-in of the whitelist-task SDK's permission checks (guide.whitelist.task.sdk, not on Maven Central): answered by the app's own app.device.OverlayPermission.
package guide.whitelist.task.sdk.util;

import android.content.Context;

import app.device.OverlayPermission;

public final class PermissionUtils {
    public static final PermissionUtils INSTANCE = new PermissionUtils();

    public boolean hasAccessibilityPermission() {
        return OverlayPermission.INSTANCE.isAccessibilityEnabled();
    }

    public boolean hasOverlayPermission(Context context) {
        return OverlayPermission.INSTANCE.canDrawOverlays(context);
    }

    public void requestAccessibilityPermission(Context context) {
        OverlayPermission.INSTANCE.openAccessibilitySettings(context);
    }
}
