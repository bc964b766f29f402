package com.dorvirio.android_service.keepalive;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorvirio.android_service.service.ExecutionService;

import app.log.Logger;
import app.screen.ScreenManager;
import app.service.AndroidServicePlugin;
import app.service.util.ServiceUtils;
import app.sync.SyncAccountManager;

/**
 * The Application's entry to keep-alive: starts the execution service, the sync account or the
 * daemon services, the one-pixel screen receiver and the background audio.
 */
public final class AndroidKeepAliveHelper {
    private static final String TAG = "AndroidKeepAliveHelper";
    /** The tag WorkExecutor answers with "awake" on the background channel. */
    public static final String TAG_AWAKE = "_tag_awake_service";

    /**
     * After delayMs, starts ExecutionService (which brings up the background engine). With awake,
     * the start carries an execution with tag _tag_awake_service, so the isolate is woken with
     * "awake" once it is ready; without, it is a plain "launch_keepalive" start.
     */
    public static void launchAfterDelay(Context context, long delayMs, boolean awake) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable launch = () -> {
            Intent work = awake
                    ? AndroidServicePlugin.createExecutionIntent(app, 0L, TAG_AWAKE, null)
                    : ExecutionService.companion.createLaunchIntent(app, "keepalive");
            try {
                ExecutionService.companion.dispatchWork(app, work, "keepalive");
            } catch (Exception e) {
                Logger.error(TAG, "launch error: " + e);
            }
        };
        if (delayMs <= 0) {
            launch.run();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(launch, delayMs);
        }
    }

    /** Keeps the process through the system's periodic sync of the app's own account. */
    public static void registerAccountAdapter(Context context) {
        SyncAccountManager.getInstance().setupAccount(context);
    }

    /** Without the sync account: removes it and starts the daemon service pair instead. */
    public static void initDaemon(Context context) {
        SyncAccountManager.getInstance().removeAccounts(context);
        ServiceUtils.INSTANCE.safeStartService(context, new Intent(context, CoreService.class));
    }

    public static void registerScreenReceiver(Context context) {
        ScreenManager.companion.getInstance().registerReceiver(context);
    }

    public static void unregisterScreenReceiver(Context context) {
        ScreenManager.companion.getInstance().unregisterReceiver(context);
    }

    public static void startBackgroundAudio(Context context) {
        ServiceUtils.INSTANCE.safeStartService(context, new Intent(context, MusicService.class));
    }

    public static void stopBackgroundAudio(Context context) {
        context.stopService(new Intent(context, MusicService.class));
    }
}
