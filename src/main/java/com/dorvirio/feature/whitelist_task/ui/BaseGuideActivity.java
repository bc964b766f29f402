package com.dorvirio.feature.whitelist_task.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import guide.whitelist.task.sdk.config.ConfigManager;
import guide.whitelist.task.sdk.core.TaskGroupResult;
import guide.whitelist.task.sdk.core.executor.GrantedTaskExecutor;
import guide.whitelist.task.sdk.core.executor.SkippedTaskExecutor;
import guide.whitelist.task.sdk.stat.GuideStatistics;
import guide.whitelist.task.sdk.util.IntentUtils;
import guide.whitelist.task.sdk.util.LogUtils;
import guide.whitelist.task.sdk.util.PermissionUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/**
 * Guides the user through the accessibility and overlay permissions. The screen closes only when a
 * task-finished intent arrives through onNewIntent.
 */
public abstract class BaseGuideActivity extends AppCompatActivity {

    private static final String TAG = "GuideActivity";
    private static final String ACTION_TASK_EXECUTE_FINISHED = "action_task_execute_finish";
    private static final String ACTION_SERVICE_CONNECTED = "action_service_connected";

    /**
     * Bound to the main looper, so the permission checks run on the UI thread.
     */
    public final Lazy handler = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0<Handler>) () -> new Handler(getMainLooper()));
    public final Lazy receiver = LazyKt.lazy((Function0<BroadcastReceiver>) () -> new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log(TAG, "onReceive: action = " + (intent != null ? intent.getAction() : null));
            if (intent == null) return;
            // Only the service-connected action reports and launches the target.
            if (!ACTION_SERVICE_CONNECTED.equals(intent.getAction())) return;
            statistics.reportServiceConnected();
            launchTarget();
        }
    }
    );
    // Re-checks the overlay permission until it has been granted.
    public final Lazy checkRunnable = LazyKt.lazy((Function0<Runnable>) () -> () -> {
        if (PermissionUtils.INSTANCE.hasOverlayPermission(BaseGuideActivity.this)) {
            BaseGuideActivity.this.statistics.reportOverlayGranted();
            completeGuide();
        } else {
            // Reposts itself every 500 ms until overlay is granted or onDestroy removes it.
            scheduleCheck();
        }
    });

    public GuideStatistics statistics;

    public final void registerServiceReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SERVICE_CONNECTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(getReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(getReceiver(), filter);
        }
    }

    // Brings the configured activity to the front once the accessibility service is connected.
    public final void launchTarget() {
        ConfigManager config = ConfigManager.INSTANCE;
        // Without an initialized config there is no launch target, so nothing starts.
        if (!config.isInitialized()) return;
        Intent targetIntent = new Intent(this, config.getConfig().getLaunchActivity());
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startActivity(this, targetIntent);
    }

    /**
     * Each call adds another pending post of the same runnable. removeCallbacks in onDestroy
     * clears all of them.
     */
    public final void scheduleCheck() {
        getHandler().postDelayed(getCheckRunnable(), 500);
    }

    /**
     * May run more than once: on every resume with both permissions granted, and from each
     * successful check.
     */
    public final void completeGuide() {
        statistics.reportPermissionsGranted();
        GrantedTaskExecutor.INSTANCE.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        LogUtils.log(TAG, "onCreate --> " + hashCode() + ", action = " + (intent != null ? intent.getAction() : null));

        super.onCreate(savedInstanceState);

        // Statistics must exist before the receiver is registered, because onReceive reports
        // through it.
        initStatistics(getIntent());

        registerServiceReceiver();
    }

    @Override
    public void onDestroy() {
        LogUtils.log(TAG, "onDestroy --> " + hashCode());
        super.onDestroy();

        // Pairs the registration from onCreate. Pending checks are dropped so the runnable cannot
        // fire after destroy.
        unregisterReceiver(getReceiver());
        getHandler().removeCallbacks(getCheckRunnable());
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.log(TAG, "onNewIntent  --> " + hashCode() + ", action = " + (intent != null ? intent.getAction() : null));
        super.onNewIntent(intent);

        if (intent != null && ACTION_TASK_EXECUTE_FINISHED.equals(intent.getAction())) {
            // An absent extra falls back to the default TaskGroupResult code.
            int group_result = intent.getIntExtra("key_task_group_result", TaskGroupResult.Companion.getDefault().getCode());

            statistics.reportTaskResult(group_result);

            // Only the task-finished action closes the screen. Other new intents are only logged.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResume() {
        LogUtils.log(TAG, "onResume --> " + hashCode());
        super.onResume();
        checkPermissions();
    }

    /**
     * Overlay is queried only after accessibility is granted, and completion needs both.
     */
    public final void checkPermissions() {
        PermissionUtils checker = PermissionUtils.INSTANCE;
        boolean isAccessibilityGranted = checker.hasAccessibilityPermission();
        LogUtils.log(TAG, "accessibility permission -> " + isAccessibilityGranted);
        if (isAccessibilityGranted) {
            boolean isOverlayGranted = checker.hasOverlayPermission(this);
            LogUtils.log(TAG, "overlay permission -> " + isOverlayGranted);
            if (isOverlayGranted) completeGuide();
        }
    }

    public final void openAccessibilitySettings() {
        statistics.reportSettingsClick();
        PermissionUtils.INSTANCE.requestAccessibilityPermission(this);
    }

    /**
     * Skipping still runs the skipped-task executor, then polls for the overlay permission alone.
     */
    public final void onSkipClick() {
        statistics.reportSkipClick();
        SkippedTaskExecutor.INSTANCE.execute();
        scheduleCheck();
    }

    public final void initStatistics(Intent intent) {
        // "1" only when the intent flags a first session. A null intent or an absent extra gives
        // "0".
        String sessionType = "0";
        if (intent != null) {
            boolean isFirstSession = intent.getBooleanExtra("key_is_first_session", false);
            sessionType = isFirstSession ? "1" : "0";
        }

        statistics = new GuideStatistics(sessionType);
        statistics.reportShow();
    }

    public final Runnable getCheckRunnable() {
        return (Runnable) checkRunnable.getValue();
    }

    public final Handler getHandler() {
        return (Handler) handler.getValue();
    }

    public final BroadcastReceiver getReceiver() {
        return (BroadcastReceiver) receiver.getValue();
    }
}
