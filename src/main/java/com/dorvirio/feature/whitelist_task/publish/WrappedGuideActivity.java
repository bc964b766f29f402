package com.dorvirio.feature.whitelist_task.publish;

import android.os.Bundle;
import android.view.View;

import com.dorvirio.feature.whitelist_task.ui.BaseGuideActivity;

import guide.whitelist.task.sdk.util.PermissionUtils;

/**
 * Subclasses supply the layout and both buttons. The layout is set before the buttons are looked
 * up, so they can be found in it.
 */
public abstract class WrappedGuideActivity extends BaseGuideActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        // Accessibility settings open first, then the subclass hook runs.
        getPrimaryButton().setOnClickListener(v -> {
            openAccessibilitySettings();
            onActionClick();
        });

        getSecondaryButton().setOnClickListener(v -> onSkipClick());
    }

    /**
     * Runs after the base permission check, so the subclass sees the current state each time the
     * screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        PermissionUtils utils = PermissionUtils.INSTANCE;
        onPermissionStatus(
                utils.hasAccessibilityPermission(),
                utils.hasOverlayPermission(this)
        );
    }

    public abstract int getLayoutResId();
    public abstract View getPrimaryButton();
    public abstract View getSecondaryButton();
    public void onPermissionStatus(boolean isAccessibilityGranted, boolean isOverlayGranted) {}
    public void onActionClick() {}
}
