/*
 * Returns the status bar height for an activity by delegating to StatusBarHelper.
 */
package app.window;

import android.app.Activity;

import app.support.StatusBarHelper;

public final class WindowInsets2 {
    public static final int getStatusBarHeight(Activity activity) {
        return StatusBarHelper.getStatusBarHeight(activity);
    }
}
