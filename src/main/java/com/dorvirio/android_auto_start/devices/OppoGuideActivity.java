/*
 * Guide screen for Oppo devices that opens this app's system details page and then stacks
 * OppoGuideDialogActivity over it. The open button sends the click event and starts the details
 * settings for this package. Because openAppSettings returns true after a normal start, the button
 * always tries the dialog next, then finishes. The close button only finishes. Two seconds after
 * creation the guide switch is checked, the opposite of the Huawei guide, which unchecks it.
 */
package com.dorvirio.android_auto_start.devices;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Switch;

import kotlin.jvm.internal.Intrinsics;

import lib.app.autostart.LayoutIds;
import lib.app.autostart.ViewIds;
import lib.app.common.tracking.core.EventFactory;

public final class OppoGuideActivity extends Activity {


    public static final void onCloseClick(OppoGuideActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");


        activity.finish();
    }

    /**
     * If startActivity inside openAppSettings throws, the exception leaves this method before the
     * dialog or finish() is reached.
     */
    public static final void onSettingsClick(OppoGuideActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (activity.openAppSettings()) {
            activity.showGuideDialog();
        }

        activity.finish();
    }

    public static final void onCreate$checkSwitch(OppoGuideActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Switch guideSwitch = (Switch) activity.findViewById(ViewIds.guideSwitch);
        if (guideSwitch != null) {

            guideSwitch.setChecked(true);

        }
    }

    public final boolean openAppSettings() {
        EventFactory.create("autostart_guide_click").send();
        Intent appLaunchIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        appLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Uri.fromParts gives package:<this package name>, the form that
        // APPLICATION_DETAILS_SETTINGS uses to open this app's own page.
        appLaunchIntent.setData(Uri.fromParts("package", this.getPackageName(), (String) null));
        this.startActivity(appLaunchIntent);
        return true;
    }

    public final void showGuideDialog() {
        Intent dialogIntent = new Intent(this, OppoGuideDialogActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // A failure to open the dialog is printed and ignored, so onSettingsClick still finishes.
        try {
            this.startActivity(dialogIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.oppoGuideLayout);
        setFinishOnTouchOutside(false);
        OppoGuideActivity activityRef = this;
        findViewById(ViewIds.closeButton).setOnClickListener(v -> onCloseClick(activityRef, v));
        findViewById(ViewIds.openButton).setOnClickListener(v -> onSettingsClick(activityRef, v));

        // Runs 2000 ms after creation; a layout without a guide switch is left untouched.
        new Handler().postDelayed(() -> onCreate$checkSwitch(activityRef), 2000L);
        EventFactory.create("autostart_guide_imp").send();
    }
}
