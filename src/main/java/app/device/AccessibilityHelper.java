package app.device;

import android.accessibilityservice.AccessibilityService;

import app.access.service.AccessService;

/** Helper wrapper around [AccessService] APIs to provide null-safe utilities. */
public final class AccessibilityHelper {
  public static final AccessibilityHelper INSTANCE = new AccessibilityHelper();

  /**
   * Simulates pressing the global "Back" action using the accessibility service.
   *
   * @return `true` when the gesture was successfully performed.
   */
  public final boolean performBack() {
    AccessibilityService service = AccessService.getService();
    // Returns false without acting when no service is available; otherwise the global action's own
    // result is passed through.
    return service != null && service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
  }
}
