/*
 * Transparent, full-width guide dialog started after the Huawei auto-start page opens; a tap
 * anywhere on its root view closes it. Like HuaweiGuideActivity, it unchecks the guide switch 2000
 * ms after creation.
 */
package com.dorvirio.android_auto_start;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import kotlin.jvm.internal.Intrinsics;

import lib.app.autostart.LayoutIds;
import lib.app.autostart.ViewIds;

public final class HuaweiGuideDialogActivity extends Activity {


    public static final void onCloseClick(HuaweiGuideDialogActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");


        activity.finish();
    }

    public static final void onCreate$resetSwitch(HuaweiGuideDialogActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Switch guideSwitch = (Switch) activity.findViewById(ViewIds.guideSwitch);
        if (guideSwitch != null) {

            guideSwitch.setChecked(false);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.huaweiGuideDialogLayout);
        HuaweiGuideDialogActivity activityRef = this;
        // The listener on the root view makes the whole dialog act as its close button.
        findViewById(ViewIds.dialogRoot).setOnClickListener(v -> onCloseClick(activityRef, v));

        // If the layout has no guide switch, the delayed call leaves everything as it is.
        new Handler().postDelayed(() -> onCreate$resetSwitch(activityRef), 2000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getWindow();
        if (window != null) {
            // Reapplied on every resume: colour 0 is fully transparent, and -1, -2 are
            // MATCH_PARENT width and WRAP_CONTENT height.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -2);
        }
    }
}
