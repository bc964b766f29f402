package app.access.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service: the permission guides check whether the user has turned it
 * on (connected) and reach it through getService.
 */
public class AccessService extends AccessibilityService {
    private static AccessService service;

    public static AccessibilityService getService() {
        return service;
    }

    public static boolean isConnected() {
        return service != null;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        service = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        service = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
