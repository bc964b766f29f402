/*
 * Shows a guide screen that sends the user to the Huawei system manager's auto-start settings,
 * then stacks a second guide dialog on top. The open button runs openAutoStartSettings, which
 * tries each name in startupActivities in list order through startAutoStartPage. At the first page
 * that resolves and launches, it starts HuaweiGuideDialogActivity, and the activity finishes
 * either way. The close button just finishes. Companion.hasStartupPage runs the same resolution
 * check without launching anything, so callers can test first whether any candidate page exists.
 */
package com.dorvirio.android_auto_start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Switch;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import lib.app.autostart.LayoutIds;
import lib.app.autostart.ViewIds;
import lib.app.common.tracking.core.EventFactory;

public final class HuaweiGuideActivity extends Activity {

    public static final Companion companion = new Companion(null);
    /**
     * Candidate system-manager activities, tried in this order; the first one the package manager
     * can resolve is the one opened.
     */
    public static final List<String> startupActivities = CollectionsKt.listOf(new String[]{
            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
            "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"});

    public static final List<String> getStartupActivities() {
        return HuaweiGuideActivity.startupActivities;
    }

    public static final void onEnableClick(HuaweiGuideActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        activity.openAutoStartSettings();

    }

    public static final void onCloseClick(HuaweiGuideActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");


        activity.finish();
    }

    /**
     * Posted from onCreate to run 2000 ms later; it unchecks the layout's guide switch and does
     * nothing if the layout has no such view.
     */
    public static final void onCreate$resetSwitch(HuaweiGuideActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Switch guideSwitch = (Switch) activity.findViewById(ViewIds.guideSwitch);
        if (guideSwitch != null) {

            guideSwitch.setChecked(false);

        }
    }

    /**
     * Returns true only when the explicit intent resolves to an activity and startActivity returns
     * without throwing. An unresolved page or any exception gives false, so the caller moves on to
     * the next candidate.
     */
    public final boolean startAutoStartPage(String activityName) {
        Intent startIntent = new Intent("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NO_HISTORY
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startIntent.setComponent(new ComponentName("com.huawei.systemmanager", activityName));

        try {
            // 65536 = MATCH_DEFAULT_ONLY
            if (this.getPackageManager().resolveActivity(startIntent, 65536) != null) {
                this.startActivity(startIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public final void openAutoStartSettings() {
        EventFactory.create("autostart_guide_click").send();

        Iterator<String> iterator = startupActivities.iterator();

        while (iterator.hasNext()) {
            String activityName = iterator.next();
            // The break stops at the first page that opened, so at most one settings page and one
            // guide dialog are started.
            if (this.startAutoStartPage(activityName)) {
                this.showGuideDialog();
                break;
            }
        }

        // Runs whether or not a page opened, so a device with no matching page just closes the
        // guide.
        this.finish();
    }

    /**
     * A failure to start the dialog is printed and swallowed, so openAutoStartSettings still
     * reaches finish().
     */
    public final void showGuideDialog() {
        Intent dialogIntent = new Intent(this, HuaweiGuideDialogActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        try {
            this.startActivity(dialogIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.huaweiGuideLayout);
        // Touches outside the window do not dismiss it, so leaving goes through the buttons or
        // back.
        setFinishOnTouchOutside(false);
        HuaweiGuideActivity activityRef = this;
        findViewById(ViewIds.openButton).setOnClickListener(v -> onEnableClick(activityRef, v));
        findViewById(ViewIds.closeButton).setOnClickListener(v -> onCloseClick(activityRef, v));

        new Handler().postDelayed(() -> onCreate$resetSwitch(activityRef), 2000L);
        EventFactory.create("autostart_guide_imp").send();
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * Uses the same VIEW intent and MATCH_DEFAULT_ONLY resolution as startAutoStartPage but
         * never starts anything. It returns true as soon as one candidate resolves, and false if
         * none do.
         */
        public final boolean hasStartupPage(Context context) {
            Intrinsics.checkNotNullParameter(context, "content");
            for (String activityName : HuaweiGuideActivity.getStartupActivities()) {
                Intent launcherIntent = new Intent("android.intent.action.VIEW");
                launcherIntent.setComponent(new ComponentName("com.huawei.systemmanager", activityName));
                if (context.getPackageManager().resolveActivity(launcherIntent, 65536) != null) {
                    return true;
                }
            }

            return false;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
