/*
 * Owns the screen-state receiver and the ScreenActivity reference that KeepAliveReceiver drives.
 * registerReceiver installs a KeepAliveReceiver for screen on and off, which reaches this class
 * through the lazily created singleton and calls startActivity or finishActivity. finishActivity
 * can only close an activity that was first stored with setActivity, and unregisterReceiver only
 * removes the receiver kept from the last registration.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvirio.android_service.one_pixel_activity.ScreenActivity;

import app.log.Logger;

public final class ScreenManager {
    public ScreenActivity activity;
    public KeepAliveReceiver keepAliveReceiver;
    public static String TAG = "ScreenManager";

    public ScreenManager() {
    }

    public static final Companion companion = new Companion();
    public static ScreenManager instance;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Creates the shared ScreenManager on the first call and afterwards returns the stored
         * instance.
         */
        public final ScreenManager getInstance() {
            if (ScreenManager.getInstance() == null) {
                setInstance(new ScreenManager());
            }

            ScreenManager instance = ScreenManager.getInstance();
            return instance;
        }
    }

    /**
     * Plain static accessor that returns null until Companion.getInstance or setInstance has run.
     */
    public static final ScreenManager getInstance() {
        return instance;
    }

    public static final void setInstance(ScreenManager instance) {
        ScreenManager.instance = instance;
    }

    public final void setActivity(ScreenActivity activity) {
        this.activity = activity;
    }

    public final void startActivity(Context context) {
        Logger.debug(TAG,"startActivity");

        Intent intent = new Intent(context, ScreenActivity.class);
        // NEW_TASK is needed because the context may be a receiver or application context rather
        // than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Launch failures are logged instead of thrown, so a screen-off broadcast does not crash
        // the receiver.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, String.valueOf(e));
        }
    }

    public final void finishActivity() {
        Logger.debug(TAG,"finishActivity");

        Activity activity = this.activity;
        if (activity != null) {
            activity.finish();
        }

        // Cleared even when nothing was stored, so a second call is a no-op.
        this.activity = null;
    }

    public final void registerReceiver(Context context) {
        Logger.debug(TAG,"registerReceiver");

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        KeepAliveReceiver receiver = new KeepAliveReceiver();
        // Kept so that unregisterReceiver can pass the same instance. Registering twice overwrites
        // it, which leaves only the latest receiver reachable.
        this.keepAliveReceiver = receiver;
        context.registerReceiver(receiver, filter);
    }

    public final void unregisterReceiver(Context context) {
        Logger.debug(TAG,"unregisterReceiver");

        KeepAliveReceiver receiver = this.keepAliveReceiver;
        // The null check makes a repeated unregister, or one with no prior registration, harmless.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            this.keepAliveReceiver = null;
        }
    }
}
