/*
 * Permission guide screen for accessibility and overlay access, built on BaseGuideActivity. The
 * base class reports grants through onPermissionResult and onPermissionState and routes its two
 * buttons to onConfirmClick and onCancelClick. onCreate bumps a stored show count, sets a light
 * status bar, sets the task executor delay, and then calls initContent. initContent reads the
 * launch extras, picks the image and texts from the from extra, tracks the impression and saves
 * the count. The from value also picks the code sent with each click event.
 */
package com.dorvirio.android_auto_task.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

import app.autotask.AuthGuideTracker;
import lib.app.autotask.DrawableIds;
import lib.app.autotask.LayoutIds;
import lib.app.autotask.TextIds;
import lib.app.autotask.ViewIds;
import lib.app.common.ui.guide.BaseGuideActivity;
import app.task.executor.AutoTaskExecutor;
import app.device.ActivityStarter;
import core.prefs.PreferencesLoader;

public final class GuideActivity extends BaseGuideActivity {

    public static final Companion companion = new Companion(null);

    /**
     * Launch source taken from the from extra. It is never null, since it starts as "" and
     * initContent substitutes "" for a missing extra; the switches on it would throw on null.
     */
    public String from = "";
    /**
     * Created on the first getHandler call and bound to the main looper.
     */
    public final Lazy mainHandler2 = LazyKt.lazy(MainHandlerFactory.INSTANCE);
    /**
     * Created on the first getFinishRunnable call; onDestroy removes it from the handler and
     * clears its reference.
     */
    public final Lazy finishRunnable = LazyKt.lazy(FinishRunnableFactory.INSTANCE);
    public boolean shouldManually = true; //manual access
    public boolean autoFinish = true; //auto finish
    public boolean onlyGuideOverlay; //only request & guide overlay
    public boolean hideOverlayWhenEnable; //hide overlay when enabled
    /**
     * Null until the first onPermissionState call, then holds the overlay state reported by that
     * first call; it is never reassigned afterwards.
     */
    public Boolean previousOverlayGranted; //previous overlay result
    /**
     * Stored count plus one, set in onCreate before initContent tracks and saves it.
     */
    public long showCount;

    private void initContent() {

        Intent intent = this.getIntent();
        if (intent != null) {

            this.shouldManually = intent.getBooleanExtra("should_manually", true);
            this.autoFinish = intent.getBooleanExtra("auto_finish", true);
            this.onlyGuideOverlay = intent.getBooleanExtra("only_guide_overlay", false);
            this.hideOverlayWhenEnable = intent.getBooleanExtra("hide_overlay_when_enable", false);
            String fromExtra = intent.getStringExtra("from");
            this.from = fromExtra != null ? fromExtra : "";

            // setOverlayOnly comes from BaseGuideActivity and is only called when the extra asks
            // for overlay-only mode, never to clear it.
            if (this.onlyGuideOverlay) {
                this.setOverlayOnly(true);

            }
        }

        com.bumptech.glide.Glide.with(this).load(this.getImageRes()).into((ImageView) this.findViewById(ViewIds.guideImage));
        ((TextView) this.findViewById(ViewIds.titleText)).setText((CharSequence) this.getTitleText());
        ((TextView) this.findViewById(ViewIds.contentText)).setText((CharSequence) this.getContentText());
        // When from is first_guide, the close button is invisible and the skip text visible (0 and
        // 4 are VISIBLE and INVISIBLE); any other source gives the reverse. INVISIBLE keeps each
        // view's space in the layout.
        this.findViewById(ViewIds.closeButton).setVisibility(!Intrinsics.areEqual(this.from, "first_guide") ? View.VISIBLE : View.INVISIBLE);
        this.findViewById(ViewIds.skipText).setVisibility(Intrinsics.areEqual(this.from, "first_guide") ? 0 : 4);
        AuthGuideTracker.INSTANCE.trackGuideImpression(this.from, String.valueOf(this.showCount));
        GuideActivity.Companion guideCompanion = GuideActivity.companion;
        Context applicationContext = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // Example: a stored count of 2 gave showCount 3 in onCreate, so the impression is tracked
        // with "3" and 3 is written back; commit writes synchronously.
        guideCompanion.getPrefs(applicationContext).edit().putLong("show_access_guide_act_count", this.showCount).commit();
    }

    /**
     * Bound to the close button by bindClicks; it records the click with the source code, then
     * backs out of the screen.
     */
    public static final void onAccessibilityClick(GuideActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        AuthGuideTracker.INSTANCE.trackClickX(activity.getSourceCode());
        activity.onBackPressed();
    }

    /**
     * Bound to the skip text by bindClicks; it records a skip with the source code, then backs
     * out.
     */
    public static final void onOverlayClick(GuideActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        AuthGuideTracker.INSTANCE.trackClickSkip(activity.getSourceCode());
        activity.onBackPressed();
    }

    @Override
    public void openOverlaySettings() {
        // Builds package:<this package name> so the system overlay page opens for this app. The
        // flags start it in a fresh task kept out of recents and history, and
        // ActivityStarter.startActivitySafely does the launch.
        Uri uri = Uri.parse(Intrinsics.stringPlus("package:", getPackageName()));
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ActivityStarter.startActivitySafely(this, intent);
    }

    @Override
    public void onPermissionResult(int permission, boolean result) {

        super.onPermissionResult(permission, result);


        // Example: a grant with shouldManually true and autoFinish false keeps the screen open,
        // while autoFinish true or shouldManually false closes it. A denial never finishes here.
        if (result && (!shouldManually || autoFinish)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GuideActivity.Companion guideCompanion = GuideActivity.companion;
        Context applicationContext = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // Read before initContent runs, because initContent tracks and persists this value.
        this.showCount = guideCompanion.getPrefs(applicationContext).getLong("show_access_guide_act_count", 0L) + 1L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    int lightStatusBar = 0x2000;
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | lightStatusBar);
                }
            }
        }

        AuthGuideTracker tracker = AuthGuideTracker.INSTANCE;
        Intent intent = this.getIntent();
        // A missing intent or extra counts as not the first session and is sent as "0".
        String firstSession = intent != null && intent.getBooleanExtra("key_is_first_session", false) ? "1" : "0";
        tracker.setFirstOpen(firstSession);
        AutoTaskExecutor executor = AutoTaskExecutor.INSTANCE;
        long delay = 1500L;
        // The 1500 ms delay is set on the shared AutoTaskExecutor instance each time this screen
        // is created.
        executor.setDelay(delay);
        this.initContent();
        // bindClicks runs last and attaches the close and skip handlers.
        this.bindClicks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reading the lazies here creates the handler and runnable if they were never used.
        // Removing pending callbacks and clearing the weak reference stops a delayed finish from
        // reaching this destroyed activity.
        this.getHandler().removeCallbacks((Runnable) this.getFinishRunnable());
        this.getFinishRunnable().cancel();
    }

    @Override
    public void onPermissionState(boolean hasAccessibility, boolean hasOverlays) {
        super.onPermissionState(hasAccessibility, hasOverlays);

        // The first reported overlay state is kept as the baseline for every later call.
        if (this.previousOverlayGranted == null) {
            this.previousOverlayGranted = hasOverlays;
        }

        if (hasOverlays) {
            // This is true only when the baseline was denied. So onOverlayGranted runs on every
            // later call that reports overlays granted after a first denied report.
            if (Intrinsics.areEqual(this.previousOverlayGranted, Boolean.FALSE)) {
                this.onOverlayGranted();
            }

            // In overlay-only mode with auto finish on, a grant ends the screen before any button
            // state changes.
            if (this.onlyGuideOverlay && this.autoFinish) {
                this.finish();
                return;
            }

            // If overlays were already granted at the first report and hideOverlayWhenEnable is
            // set, the button and hint are removed from the layout below. Otherwise the button is
            // disabled and the hint shown.
            if (!this.hideOverlayWhenEnable || !Intrinsics.areEqual(this.previousOverlayGranted, Boolean.TRUE)) {
                this.findViewById(ViewIds.overlayButton).setEnabled(false);
                this.findViewById(ViewIds.overlayHint).setVisibility(View.VISIBLE);
                return;
            }

            this.findViewById(ViewIds.overlayButton).setVisibility(View.GONE);
            this.findViewById(ViewIds.overlayHint).setVisibility(View.GONE);
        } else {
            // Not granted: the button becomes usable again and the hint is hidden, undoing an
            // earlier granted state.
            this.findViewById(ViewIds.overlayButton).setEnabled(true);
            this.findViewById(ViewIds.overlayHint).setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return LayoutIds.guideLayoutId;
    }

    @Override
    public View getCancelButton() {
        Button button = this.findViewById(ViewIds.overlayButton);
        Intrinsics.checkNotNullExpressionValue(button, "btn_enable_overlay");
        return button;
    }

    @Override
    public View getConfirmButton() {
        Button button = this.findViewById(ViewIds.accessButton);
        Intrinsics.checkNotNullExpressionValue(button, "btn_enable_acc");
        return button;
    }

    @Override
    public void onCancelClick() {

        AuthGuideTracker.INSTANCE.trackClickOnTop(this.getSourceCode());

        this.requestOverlay();

    }

    @Override
    public void onConfirmClick() {
        super.onConfirmClick();

        AuthGuideTracker.INSTANCE.trackClickAccess(this.getSourceCode());

        // After the base handling, AccTipsActivity is shown with NO_HISTORY so it does not stay in
        // the back stack once left.
        Intent intent = new Intent(this, AccTipsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ActivityStarter.startActivitySafely(this, intent);

    }

    public final void bindClicks() {


        this.findViewById(ViewIds.closeButton).setOnClickListener(v -> onAccessibilityClick(this, v));
        this.findViewById(ViewIds.skipText).setOnClickListener(v -> onOverlayClick(this, v));

    }

    /**
     * Maps from to the source code sent with click events: first_guide 0, home 1, prayer 2,
     * setting 3. Any other value, including "", gives an empty string.
     */
    public final String getSourceCode() {

        switch (from) {
            case "first_guide":
                return "0";
            case "home":
                return "1";
            case "prayer":
                return "2";
            case "setting":
                return "3";
        }

        return "";
    }

    /**
     * Only first_guide gets its own image; every other source, listed or not, falls to the
     * default.
     */
    public final int getImageRes() {

        switch (from) {
            case "first_guide":
                return DrawableIds.firstGuideImage;
            case "prayer":
            case "home":
            case "other_guide":
            default:
                return DrawableIds.defaultGuideImage;
        }


    }

    /**
     * Only first_guide gets its own title; every other source uses the general guide title.
     */
    public final String getTitleText() {
        int titleTextRes;

        switch (from) {
            case "first_guide":
                titleTextRes = TextIds.firstGuideTitle;
                break;
            case "prayer":
            case "home":
            case "other_guide":
            default:
                titleTextRes = TextIds.guideTitle;
                break;
        }

        String title = this.getResources().getString(titleTextRes);
        Intrinsics.checkNotNullExpressionValue(title, "resources.getString(titleTextRes)");
        return title;
    }

    /**
     * Two inputs choose the text. With first_guide, onlyGuideOverlay selects
     * firstGuideOverlayContent and its absence selects firstGuideContent. Any other source gives
     * overlayGuideContent or guideContent by the same flag.
     */
    public final String getContentText() {
        int contentTextRes;
        switch (from) {
            case "first_guide":
                contentTextRes = onlyGuideOverlay ? TextIds.firstGuideOverlayContent : TextIds.firstGuideContent;
                break;
            case "prayer":
            case "home":
            case "other_guide":
            default:
                contentTextRes = onlyGuideOverlay ? TextIds.overlayGuideContent : TextIds.guideContent;
                break;
        }

        String str = getResources().getString(contentTextRes);
        Intrinsics.checkNotNullExpressionValue(str, "resources.getString(contentTextRes)");
        return str;
    }

    public final Handler getHandler() {
        return (Handler) mainHandler2.getValue();
    }

    public final FinishRunnable getFinishRunnable() {
        return (FinishRunnable) finishRunnable.getValue();
    }

    /**
     * Finishes the activity held in activityRef without a transition. A null reference, a cleared
     * one or an activity already finishing makes run do nothing.
     */
    public static final class FinishRunnable implements Runnable {
        public WeakReference<Activity> activityRef;

        @Override
        public void run() {
            WeakReference<Activity> ref = activityRef;
            Activity activity;

            if (ref == null) {
                activity = null;
            } else {
                activity = ref.get();
            }

            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                // overridePendingTransition(0, 0) suppresses the close animation.
                activity.overridePendingTransition(0, 0);
            }
        }

        /**
         * Clears the weak reference so a later run finds no activity; a null reference is left
         * alone.
         */
        public final void cancel() {
            WeakReference<Activity> ref = this.activityRef;
            if (ref != null) {
                ref.clear();
            }

        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Opens the private task_access_guide_act preferences through PreferencesLoader. They hold
         * show_access_guide_act_count, which is read in onCreate and written in initContent.
         */
        public final SharedPreferences getPrefs(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            SharedPreferences sharedPreferences = PreferencesLoader.getPreferences(context, "task_access_guide_act", Context.MODE_PRIVATE);

            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPreferences(TASK_ACCESS_GUIDE_ACT, Context.MODE_PRIVATE)");

            return sharedPreferences;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
