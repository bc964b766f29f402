/*
 * Runs a sticky keep-alive service that holds a foreground notification and routes start commands,
 * Flutter channel calls and in-process work to notification, daemon or WorkExecutor handling. The
 * static instance field is set late in onCreate and cleared at the start of onDestroy;
 * Companion.dispatchWork uses it to choose between calling handleIntent directly and starting the
 * service. When it starts the service, it records the launch time and source, and
 * preStartForeground later reads them to report how long foreground took. Screen and power
 * receivers are registered on a five-second main-thread delay, and that pending post is cancelled
 * when the service is destroyed.
 */
package com.dorvirio.android_service.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dorvirio.android_service.BatteryStatusReceiver;
import com.dorvirio.android_service.WakeLockReceiver;
import com.dorvirio.android_service.keepalive.CoreService;
import com.dorvirio.android_service.keepalive.PullService;

import app.config.api.ConfigManager;
import app.core.common.stats.event.EventFactory;
import app.core.common.stats.event.log.Logger;
import app.service.AndroidServicePlugin;
import app.service.keepalive.KeepAliveService;
import app.policy.KeepAliveConfig;
import app.service.util.NotificationHelper;
import app.service.util.ServiceUtils;
import app.work.WorkExecutor;
import app.core.support.thread.executor.scheduler.TaskScheduler;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Reflection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.Objects;

/**
 * 执行服务，处理启动指令和 Flutter 调用
 */
public final class ExecutionService extends KeepAliveService {
    private static final String TAG = "ExecutionService";

    public static final Companion companion = new Companion(null);

    /**
     * Zero means no launch is being timed; dispatchWork sets it only while it is zero, and
     * preStartForeground resets it after reporting.
     */
    public static long startTimeMillis;
    public static String launchSource;
    /**
     * Set once a "launch_fcm" command arrives and never cleared here, so it stays true for the
     * rest of the process.
     */
    public static boolean launchedByFcm;
    @Nullable
    public static ExecutionService instance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Lazy wakeLockReceiverLazy = LazyKt.lazy(WakeLockReceiverFactory.instance);
    public final Lazy batteryReceiverLazy = LazyKt.lazy(BatteryReceiverFactory.instance);

    @Nullable
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Set before the receivers are registered and never reset here, so registration runs at most
     * once per service object.
     */
    public boolean receiversRegistered;

    @Override
    public Class<? extends Service> getServiceClass() {
        if (isServiceDaemonEnabled()) {
            return PullService.class;
        } else {
            return null;
        }
    }

    public ExecutionService() {
        super();
    }

    /**
     * Defaults to true both when the "enable" key is absent and when reading the config throws
     * anything.
     */
    public final boolean isServiceDaemonEnabled() {
        try {
            return ConfigManager.instance
                    .getConfig("dev", "service_daemon")
                    .getBoolean("enable", true);
        } catch (Throwable e) {
            return true;
        }
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate");
        super.onCreate();
        // Foreground is requested before the Flutter isolate is set up and before instance is
        // assigned, so a dispatchWork call made during onCreate still goes down the start-service
        // path.
        preStartForeground();
        ensureFlutterIsolate();

        instance = this;

        var config = KeepAliveConfig.COMPANION.getInstance();
        // The same config check guards unregistering in onDestroy, so the two stay paired as long
        // as the config value does not change.
        if (config != null && config.isAllowRegisterBatteryAndWakeLock()) {
            scheduleRegisterReceivers();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        var sb = new StringBuilder();
        sb.append("onStartCommand --> action = ").append(intent == null ? null : intent.getAction());
        Logger.debug(TAG, sb.toString());

        // This literal equals buildLaunchAction("fcm"), the action handleIntent also matches.
        if (intent != null && Objects.equals(intent.getAction(), "launch_fcm")) {
            launchedByFcm = true;
        }

        handleIntent(intent);
        // Runs after handleIntent so a stop command handled there is not undone here; with
        // START_STICKY, a restart can deliver a null intent, which handleIntent only logs while
        // ensureForeground still posts the notification.
        ensureForeground(intent);

        return START_STICKY;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug(TAG, "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        var sb = new StringBuilder();
        sb.append("onTrimMemory: ").append(level);
        Logger.debug(TAG, sb.toString());
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");

        // Cleared first so the dispatchWork call below, and any other call from now on, starts the
        // service again instead of handing work to this dying object.
        instance = null;

        NotificationHelper.INSTANCE.releaseMediaSession();

        super.onDestroy();

        stopForeground(true);

        var launchArgs = NotificationHelper.INSTANCE.getLaunchArgs();
        // When launch arguments are still held, the service is relaunched with an intent rebuilt
        // from them and "onDestroy" as the source.
        if (launchArgs != null) {
            var intent = NotificationHelper.INSTANCE.createIntent(launchArgs);
            ExecutionService.companion.dispatchWork(this, intent, "onDestroy");
        }

        // Cancels the delayed receiver registration if it has not run yet, so it cannot register
        // on a destroyed service.
        mainHandler.removeCallbacksAndMessages(null);

        var config = KeepAliveConfig.COMPANION.getInstance();
        if (config != null && config.isAllowRegisterBatteryAndWakeLock()) {
            unregisterReceivers();
        }
    }

    /**
     * Runs on whatever thread calls it: the main thread from onStartCommand, or the caller's
     * thread when dispatchWork finds a running instance.
     */
    public final void handleIntent(Intent intent) {
        var sb = new StringBuilder();
        sb.append("handleIntent --> action = ").append(intent == null ? null : intent.getAction());
        Logger.info(TAG, sb.toString());

        if (intent == null) {
            var msg = "onStartCommand --> intent == null";
            Logger.info(TAG, msg);
        } else if (Objects.equals(intent.getAction(), "BOOT")) {
            // BOOT replaces the notification with one built from the intent's extras; SHUTDOWN
            // removes it and stops the service.
            promoteToForeground(intent);
        } else if (Objects.equals(intent.getAction(), "SHUTDOWN")) {
            demoteToBackground();
        } else if (Objects.equals(intent.getAction(), AndroidServicePlugin.Companion.getEXECUTION_ACTION())) {
            // The intent is not handled here but handed to WorkExecutor through TaskScheduler with
            // zero delay.
            TaskScheduler.schedule(0, () -> ExecutionService.dispatchIntentToPlugin(intent));
        } else if (Objects.equals(intent.getAction(), companion.buildLaunchAction("fcm"))) {
            // The fcm launch action only starts the two daemon services, and only while the daemon
            // flag is on.
            if (isServiceDaemonEnabled()) {
                var su = ServiceUtils.INSTANCE;
                su.safeStartService(this, new Intent(this, PullService.class));
                su.safeStartService(this, new Intent(this, CoreService.class));
            }
        } else if (Objects.equals(intent.getAction(), "action_stop_exe_service")) {
            // The notification is removed unless the extra explicitly says false.
            boolean removeNotification = intent.getBooleanExtra("key_remove_notification", true);
            stopForeground(removeNotification);
        } else if (Objects.equals(intent.getAction(), Reflection.getOrCreateKotlinClass(CoreService.class).getQualifiedName())) {
            if (!isServiceDaemonEnabled()) {
                int processId = intent.getIntExtra("processId", -1);
                if (processId != -1) {
                    android.os.Process.killProcess(processId);
                }
            }
        } else if (Objects.equals(intent.getAction(), Reflection.getOrCreateKotlinClass(PullService.class).getQualifiedName())) {
            if (!isServiceDaemonEnabled()) {
                int processId = intent.getIntExtra("processId", -1);
                if (processId != -1) {
                    android.os.Process.killProcess(processId);
                }
            }
        } else {
            var sb2 = new StringBuilder();
            sb2.append("onStartCommand --> unexpected action: ").append(intent.getAction());
            Logger.info(TAG, sb2.toString());
        }
    }

    /**
     * Skipped when WorkExecutor reports its callback ready; otherwise the notification is reposted
     * on every start command, reusing the last builder.
     */
    public final void ensureForeground(Intent intent) {
        if (WorkExecutor.INSTANCE.isCallbackReady()) {
            return;
        }

        // Without this check, a stop command asking to remove the notification would be undone
        // right after handleIntent called stopForeground.
        if (intent != null
                && Objects.equals(intent.getAction(), "action_stop_exe_service")
                && intent.getBooleanExtra("key_remove_notification", true)) {
            return;
        }

        if (notificationBuilder == null) {
            // Built only when no earlier builder exists, so a notification set by
            // promoteToForeground from intent extras is kept on later commands.
            notificationBuilder = NotificationHelper.INSTANCE.createForegroundNotification(this);
        }

        try {
            var builder = notificationBuilder;
            // All three startForeground calls use the same id, so each one replaces the single
            // foreground notification instead of adding another.
            startForeground(435723947, builder.build());
        } catch (Exception e) {
            var sb = new StringBuilder();
            sb.append("ensureForeground --> error: ").append(e.getMessage());
            Logger.error(TAG, sb.toString());
        }
    }

    public final void promoteToForeground(Intent intent) {
        if (WorkExecutor.INSTANCE.isCallbackReady()) {
            return;
        }

        Logger.info(TAG, "promoteToForeground");

        // Always rebuilt from the intent, and stored so later ensureForeground calls keep showing
        // this version.
        notificationBuilder = NotificationHelper.INSTANCE.buildNotification(this, intent);

        try {
            startForeground(435723947, notificationBuilder.build());
        } catch (Exception e) {
            var sb = new StringBuilder();
            sb.append("promoteToForeground --> error: ").append(e.getMessage());
            Logger.error(TAG, sb.toString());
        }
    }

    public final void demoteToBackground() {
        Logger.info(TAG, "demoteToBackground");

        try {
            // Flag 1 is ServiceCompat.STOP_FOREGROUND_REMOVE, so the notification is removed
            // before the service stops itself.
            androidx.core.app.ServiceCompat.stopForeground(this, 1);
            stopSelf();
        } catch (Exception e) {
            var sb = new StringBuilder();
            sb.append("demoteToBackground --> error: ").append(e.getMessage());
            Logger.error(TAG, sb.toString());
        }
    }

    public final void preStartForeground() {
        if (WorkExecutor.INSTANCE.isCallbackReady()) {
            return;
        }

        notificationBuilder = NotificationHelper.INSTANCE.createForegroundNotification(this);

        try {
            Logger.info(TAG, "start foreground ...");
            startForeground(435723947, notificationBuilder.build());
            // 上报从请求启动到进入前台所用的时间
            if (startTimeMillis > 0L) {
                long onTime = System.currentTimeMillis() - startTimeMillis;
                startTimeMillis = 0L;
                EventFactory.create("execution_start_foreground")
                        .put("from", launchSource)
                        .put("on_time", String.valueOf(onTime))
                        .send(5);
            }
        } catch (Exception e) {
            var sb = new StringBuilder();
            sb.append("preStartForeground --> error: ").append(e.getMessage());
            Logger.error(TAG, sb.toString());

            // Failures are reported with a short reason from classifyError instead of the full
            // exception message.
            EventFactory.create("execution_start_foreground_error")
                    .put("from", launchSource)
                    .put("reason", classifyError(e.getMessage()))
                    .send(1);
        }
    }

    public final void ensureFlutterIsolate() {
        Logger.debug(TAG, "ensureFlutterIsolate");

        var appContext = getApplicationContext();

        // Passes the application context rather than the service, so the handler does not keep
        // this service object.
        WorkExecutor.INSTANCE.ensureFlutterIsolate(this, new FlutterMethodHandler(appContext));
    }

    public final BatteryStatusReceiver getBatteryStatusReceiver() {
        return (BatteryStatusReceiver) batteryReceiverLazy.getValue();
    }

    public final WakeLockReceiver getWakeLockReceiver() {
        return (WakeLockReceiver) wakeLockReceiverLazy.getValue();
    }

    public final void scheduleRegisterReceivers() {
        ExecutionService executionService = this;
        // Posted to the main looper with a 5000 ms delay; onDestroy removes it if it has not run
        // yet.
        mainHandler.postDelayed(() -> registerReceivers(executionService), 5000L);
    }

    public final void registerReceivers(ExecutionService service) {
        if (receiversRegistered) {
            return;
        }

        // Set before any registerReceiver call, so if a registration throws, the method is not
        // retried.
        receiversRegistered = true;

        var wlFilter = new IntentFilter();
        wlFilter.addAction("android.intent.action.SCREEN_ON");
        wlFilter.addAction("android.intent.action.SCREEN_OFF");
        wlFilter.addAction("android.intent.action.USER_PRESENT");
        // The first getter call creates each receiver through its factory; later calls, including
        // those in unregisterReceivers, return the same object.
        registerReceiver(service.getWakeLockReceiver(), wlFilter);
        var batFilter = new IntentFilter();
        batFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        batFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        batFilter.addAction("android.intent.action.BATTERY_LOW");
        batFilter.addAction("android.intent.action.BATTERY_OKAY");
        registerReceiver(service.getBatteryStatusReceiver(), batFilter);
    }

    /**
     * Any exception from unregistering, for example a receiver that was never registered, is
     * logged and swallowed.
     */
    public final void unregisterReceivers() {
        try {
            if (!receiversRegistered) {
                return;
            }

            unregisterReceiver(getWakeLockReceiver());
            unregisterReceiver(getBatteryStatusReceiver());
        } catch (Exception e) {
            e.printStackTrace();
            var sb = new StringBuilder();
            sb.append("unregisterReceivers error: ").append(e);
            Logger.error(TAG, sb.toString());
        }
    }

    // 将前台启动失败的异常信息归类为上报用的简短原因
    public final String classifyError(String message) {
        if (message == null) {
            return "";
        } else if (StringsKt.startsWith(message,
                "Service.startForeground",
                false)) {
            return "not_allow";
        } else if (StringsKt.startsWith(message,
                "Attempt to invoke virtual",
                false)) {
            return "cps_null";
        } else if (StringsKt.startsWith(message,
                "Attempt to read",
                false)) {
            return "r_cps_null";
        } else {
            return StringsKt.startsWith(message,
                    "Attempt to invoke interface",
                    false)
                    ? "pf_null"
                    : message;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns true on both paths. A running instance handles the intent at once on the
         * caller's thread through handleIntent, without ensureForeground; otherwise the service is
         * started with the intent.
         */
        public final boolean dispatchWork(@NonNull Context context,
                                          @NonNull Intent work,
                                          @NonNull String from) {
            if (companion.getRunningService() != null) {
                var sb = new StringBuilder();
                sb.append("execute handleIt, work:");
                sb.append(work.getAction());
                sb.append(", from:");
                sb.append(from);
                Logger.debug(TAG, sb.toString());

                // The component is set to this service so the intent has the same shape on both
                // paths.
                work.setClass(context, ExecutionService.class);
                var instance = companion.getRunningService();
                ExecutionService.handleIntentFor(instance, work);
            } else {
                var currTime = companion.getServiceStartTime();
                // Only the first request while the start time is zero records its source and time,
                // so later callers cannot overwrite the launch being timed before
                // preStartForeground reports it.
                if (currTime == 0L) {
                    companion.setLaunchSource(from);
                    companion.setStartTimeMillis(System.currentTimeMillis());
                }

                var sb = new StringBuilder();
                sb.append("execute startFgs, work:");
                sb.append(work.getAction());
                sb.append(", from:");
                sb.append(from);
                Logger.debug(TAG, sb.toString());

                work.setClass(context, ExecutionService.class);
                ServiceUtils.INSTANCE.safeStartService(context, work);
            }

            return true;
        }

        @Nullable
        public final ExecutionService getRunningService() {
            return ExecutionService.getInstance();
        }

        @NonNull
        public final Intent createLaunchIntent(@NonNull Context context, @NonNull String source) {
            var intent = new Intent(context, ExecutionService.class);
            intent.setAction(buildLaunchAction(source));
            return intent;
        }

        @NonNull
        public final String buildLaunchAction(@NonNull String source) {
            return "launch_" + source;
        }

        public final boolean isFcmLaunch() {
            return ExecutionService.isLaunchedByFcm();
        }

        public final long getServiceStartTime() {
            return ExecutionService.getStartTimeMillis();
        }

        public final void setLaunchSource(String source) {
            ExecutionService.setLaunchSource(source);
        }

        public final void setStartTimeMillis(long time) {
            ExecutionService.setStartTimeMillis(time);
        }

        /**
         * Runs setup of the Flutter isolate again on the running service; if no instance exists,
         * nothing happens.
         */
        public final void notifyCallbackDispatcherInit() {
            Logger.debug(TAG, "onCallbackDispatcherInit");
            var instance = companion.getRunningService();
            if (instance != null) {
                ExecutionService.runEnsureFlutterIsolate(instance);
            }
        }
    }

    /**
     * Answers the background isolate's channel calls; a null or unknown method name falls through
     * to notImplemented.
     */
    public static final class FlutterMethodHandler implements MethodChannel.MethodCallHandler {
        @NonNull
        public final Context appContext;

        public FlutterMethodHandler(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
            String method = call.method;
            if (method != null) {
                switch (method) {
                    default:
                        break;
                    case "AndroidServiceBackground.initialized": {
                        // The reply is sent right away, before WorkExecutor is told that the
                        // isolate is initialized.
                        TaskScheduler.schedule(0, () -> runInitialized(this));
                        result.success(null);
                        return;
                    }
                    case "AndroidServiceBackground.promoteToForeground": {
                        var params = call.arguments();
                        // The arguments are cast to a map without checking; fewer than five
                        // entries is rejected as a parameter error before the intent is built.
                        var paramMap = (Map<String, Object>) params;
                        if (paramMap.size() < 5) {
                            result.error("param error", null, null);
                            return;
                        }
                        var intent = NotificationHelper.INSTANCE.createIntent(paramMap);
                        // The error branch here and in the demote case depends on dispatchWork,
                        // which returns true on both of its paths.
                        if (ExecutionService.companion.dispatchWork(appContext, intent, "promote")) {
                            result.success(null);
                        } else {
                            result.error("promote error, please check native log", null, null);
                        }
                        return;
                    }
                    case "AndroidServiceBackground.demoteToBackground": {
                        // Demotion goes through dispatchWork like promotion, so it reaches
                        // handleIntent directly when a running instance exists.
                        var intent = NotificationHelper.INSTANCE.createShutdownIntent();
                        if (ExecutionService.companion.dispatchWork(appContext, intent, "demote")) {
                            result.success(null);
                        } else {
                            result.error("demote error, please check native log", null, null);
                        }
                        return;
                    }
                }
            }

            result.notImplemented();
        }

        public static void runInitialized(FlutterMethodHandler option) {
            WorkExecutor.INSTANCE.onIsolateInitialized(option.appContext);
        }
    }

    public static final void setStartTimeMillis(long value) {
        startTimeMillis = value;
    }

    public static final long getStartTimeMillis() {
        return startTimeMillis;
    }

    public static final void setLaunchSource(String value) {
        launchSource = value;
    }

    public static final boolean isLaunchedByFcm() {
        return launchedByFcm;
    }

    @Nullable
    public static final ExecutionService getInstance() {
        return instance;
    }

    /**
     * Static helpers that forward to the instance methods, used by Companion and by the scheduled
     * lambda in handleIntent.
     */
    public static final void runEnsureFlutterIsolate(ExecutionService executionService) {
        executionService.ensureFlutterIsolate();
    }

    public static final void handleIntentFor(ExecutionService executionService, Intent intent) {
        executionService.handleIntent(intent);
    }

    /**
     * Runs through TaskScheduler from the execution-action branch of handleIntent and hands the
     * intent to WorkExecutor.
     */
    public static final void dispatchIntentToPlugin(Intent intent) {
        WorkExecutor.INSTANCE.handleIntent(intent);
    }
}
