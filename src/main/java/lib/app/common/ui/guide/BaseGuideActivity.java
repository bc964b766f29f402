package lib.app.common.ui.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.device.ActivityStarter;
import app.device.OverlayPermission;

/**
 * A permission guide: shows getLayoutId, binds its confirm (accessibility) and cancel buttons,
 * and on each resume reports the accessibility and overlay state, and each permission granted
 * since the last resume (only the overlay in overlay-only mode).
 */
public abstract class BaseGuideActivity extends AppCompatActivity {
    public static final int PERMISSION_ACCESSIBILITY = 1;
    public static final int PERMISSION_OVERLAY = 2;

    private boolean overlayOnly;
    private Boolean lastAccessibility;
    private Boolean lastOverlay;

    public abstract int getLayoutId();

    public abstract View getCancelButton();

    public abstract View getConfirmButton();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        getCancelButton().setOnClickListener(v -> onCancelClick());
        getConfirmButton().setOnClickListener(v -> onConfirmClick());
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean accessibility = OverlayPermission.INSTANCE.isAccessibilityEnabled();
        boolean overlay = OverlayPermission.INSTANCE.canDrawOverlays(this);
        onPermissionState(accessibility, overlay);
        if (!overlayOnly && accessibility && Boolean.FALSE.equals(lastAccessibility)) {
            onPermissionResult(PERMISSION_ACCESSIBILITY, true);
        }
        if (overlay && Boolean.FALSE.equals(lastOverlay)) {
            onPermissionResult(PERMISSION_OVERLAY, true);
        }
        lastAccessibility = accessibility;
        lastOverlay = overlay;
    }

    public void onPermissionState(boolean hasAccessibility, boolean hasOverlays) {
    }

    public void onPermissionResult(int permission, boolean result) {
    }

    public void setOverlayOnly(boolean overlayOnly) {
        this.overlayOnly = overlayOnly;
    }

    public void requestOverlay() {
        openOverlaySettings();
    }

    public void openOverlaySettings() {
        ActivityStarter.startActivitySafely(this, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())));
    }

    public void onOverlayGranted() {
    }

    public void onCancelClick() {
    }

    public void onConfirmClick() {
        OverlayPermission.INSTANCE.openAccessibilitySettings(this);
    }
}
