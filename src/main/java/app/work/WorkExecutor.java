/*
 * Runs work intents on a background Flutter engine by calling Dart over the
 * "android_service_background" channel and blocking until each reply arrives. ensureFlutterIsolate
 * builds the engine once from a stored dispatch handle and attaches the channel. Until
 * onIsolateInitialized runs, handleWork only queues intents. onIsolateInitialized puts the
 * back-init intent first, drains the queue one intent at a time, then sets serviceStarted, after
 * which handleWork dispatches directly. serviceStarted also serves as the lock for the queue and
 * for engine creation.
 */
package app.work;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.SystemClock;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;
import io.flutter.view.FlutterMain;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.Logger;
import app.service.AndroidServicePlugin;
import app.service.EngineHook;
import app.task.TaskScheduler;
import core.prefs.PreferencesLoader;

public final class WorkExecutor {

    /**
     * Holds intents that arrived before the isolate was ready, and is only touched while the
     * serviceStarted lock is held.
     */
    public static final ArrayDeque<Intent> pendingIntents = new ArrayDeque<>();
    public static final AtomicBoolean serviceStarted = new AtomicBoolean(false);
    public static FlutterEngine engine;
    /**
     * dispatchIntent uses this directly, so a channel must already be attached by
     * ensureFlutterIsolate before any work is dispatched.
     */
    public static MethodChannel backgroundChannel;
    public static EngineHook callback;

    public static final WorkExecutor INSTANCE = new WorkExecutor();

    public final boolean isCallbackReady(){
        return callback != null ? callback.isEnabled() : false;
    }

    public final void handleWork(Intent intent) {
        Logger.info("WorkExecutor", "handleWork --> sServiceStarted = " + serviceStarted.get());
        // The check and the enqueue share the lock that onIsolateInitialized holds while draining
        // and setting the flag, so no intent can be queued after the final drain and left there.
        synchronized (serviceStarted) {
            if (!serviceStarted.get()) {
                // Service has not yet started; queue this work.
                pendingIntents.add(intent);
                return;
            }
        }
        // This runs outside the lock, so the blocking Dart call does not hold the monitor.
        runDartCallbackAndWait(intent);
    }

    public final void handleIntent(Intent intent) {
        Logger.info("WorkExecutor", "handleIntent");
        handleWork(intent);
    }

    /**
     * Rebuilds the back-init intent from the stored init handle with the tag "_service_back_init".
     * A missing preference gives handle 0.
     */
    public final Intent getBackInitIntent(Context context){
        AndroidServicePlugin.Companion helper = AndroidServicePlugin.Companion;
        SharedPreferences preferences = PreferencesLoader.getPreferences(context, helper.getCACHE_NAME(), Context.MODE_PRIVATE);
        long handle = preferences.getLong(helper.getCALLBACK_INIT_HANDLER_KEY(), 0L);
        return helper.createExecutionIntent(context, handle, "_service_back_init", (Serializable)null);
    }

    public final void runDartCallbackAndWait(Intent intent) {
        CountDownLatch latch = new CountDownLatch(1);

        // The invoke is handed to TaskScheduler while this thread blocks on the single-count latch
        // until any result callback fires.
        TaskScheduler.execute(2, () -> dispatchWork(intent, latch));

        // Blocks until the Dart side has answered the call.
        try {
            latch.await();
        } catch (InterruptedException exception) {
            Logger.info("WorkExecutor", "Exception waiting to execute Dart callback", exception);
        }

    }

    public final void dispatchIntent(Intent intent, CountDownLatch latch) {
        // A null latch means the call is made with no result handler.
        LatchResult latchResult = latch != null ? new LatchResult(latch) : null;

        AndroidServicePlugin.Companion helper = AndroidServicePlugin.Companion;
        String callbackTag = intent.getStringExtra(helper.getCALLBACK_TAG_KEY());
        // The awake tag gets a bare "awake" call with no arguments, and every other intent is
        // forwarded as a positional list.
        if ("_tag_awake_service".equals(callbackTag)) {
            Logger.info("WorkExecutor", "Okay, I'm awake...");

            backgroundChannel.invokeMethod("awake", (Object) null, (MethodChannel.Result)latchResult);
        } else {
            long handle = intent.getLongExtra(helper.getCALLBACK_HANDLE_KEY(), 0L);
            String tag = intent.getStringExtra(helper.getCALLBACK_TAG_KEY());
            if (tag == null) {
                tag = "";
            }
            Serializable originParam = intent.getSerializableExtra(helper.getCALLBACK_PARAM_KEY());

            Logger.info("WorkExecutor", "handle = " + handle + ", tag = " + tag + ", param = "
                    + (originParam == null ? null : originParam.toString()));

            // Sent as handle, tag, param; for example, handle 42, tag "sync" and no param become
            // [42, "sync", null].
            Object[] arguments = new Object[]{handle, tag, originParam};

            backgroundChannel.invokeMethod("", Arrays.asList(arguments), (MethodChannel.Result)latchResult);
        }
    }

    public static final void dispatchWork(Intent intent, CountDownLatch latch) {
        INSTANCE.dispatchIntent(intent, latch);
    }

    public final void setCallback(EngineHook callback) {
        WorkExecutor.callback = callback;
    }

    public final void ensureFlutterIsolate(Context context, MethodChannel.MethodCallHandler handler) {
        final long startTime = SystemClock.uptimeMillis();

        Logger.info("WorkExecutor", "ensureFlutterIsolate");
        // The unsynchronised test skips locking once an engine exists, and the repeated test
        // inside the lock stops two callers from each building one.
        if(engine == null) {
            synchronized(serviceStarted) {
                try {
                    if (engine == null) {
                        String appBundlePath = FlutterMain.findAppBundlePath();
                        AssetManager assetManager = context.getAssets();
                        FlutterEngine flutterEngine = new FlutterEngine(context.getApplicationContext());
                        // The hook receives the new engine before the Dart entry point is
                        // executed.
                        EngineHook engineHook = callback;
                        if (engineHook != null) {
                            engineHook.onBackgroundEngineCreated(flutterEngine);
                        }
                        AndroidServicePlugin.Companion helper = AndroidServicePlugin.Companion;
                        SharedPreferences preferences = PreferencesLoader.getPreferences(context, helper.getCACHE_NAME(), 0);
                        long callbackHandle = preferences.getLong(helper.getCALLBACK_DISPATCH_HANDLER_KEY(), 0L);
                        Logger.info("WorkExecutor", "ensureFlutterIsolate --> callbackHandle = " + callbackHandle);
                        FlutterCallbackInformation callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(callbackHandle);

                        // Without callback information the engine is destroyed and this call
                        // returns before any channel is created, so a later call retries from
                        // scratch.
                        if (callbackInfo == null) {
                            Logger.error("WorkExecutor", "ensureFlutterIsolate --> Fatal: failed to find callback");
                            flutterEngine.destroy();
                            return;
                        }

                        Logger.info("WorkExecutor", "Starting work...");
                        DartExecutor dartExecutor = flutterEngine.getDartExecutor();
                        DartExecutor.DartCallback dartCallback = new DartExecutor.DartCallback(assetManager, appBundlePath, callbackInfo);
                        dartExecutor.executeDartCallback(dartCallback);
                        // Assigned only after the entry point starts, so later calls pass the
                        // outer check and skip creation.
                        engine = flutterEngine;
                        Logger.info("WorkExecutor", "Flutter engine initialized");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        // The channel is created again on every call, replacing backgroundChannel and its handler
        // even when the engine already existed.
        FlutterEngine currentEngine = engine;
        if(currentEngine == null)
            createBackgroundChannel(null, handler);
        else
            createBackgroundChannel(currentEngine.getDartExecutor(), handler);

        final long costTime = SystemClock.uptimeMillis() - startTime;
        final String tag = "WorkExecutor";
        Logger.trace(tag, "WorkExecutor ensureFlutterIsolate cost time = " + costTime);
    }

    public final void createBackgroundChannel(BinaryMessenger binaryMessenger, MethodChannel.MethodCallHandler handler) {
        // With no engine no channel is made, and backgroundChannel keeps its previous value.
        if (binaryMessenger == null) {
            return;
        }

        MethodChannel channel = new MethodChannel(binaryMessenger, "android_service_background");
        backgroundChannel = channel;
        backgroundChannel.setMethodCallHandler(handler);
    }

    public final void onIsolateInitialized(Context context) {
        Logger.info("WorkExecutor", "onIsolateInitialized --> start");
        Intent backInitIntent = getBackInitIntent(context);
        synchronized(serviceStarted) {
            if (backInitIntent != null) {
                // addFirst makes back-init run before any work that was queued earlier.
                pendingIntents.addFirst(backInitIntent);
            }
            // Each queued intent waits for its Dart reply while the lock is held, so concurrent
            // handleWork callers wait instead of bypassing the queue. The flag is set only once
            // the queue is empty.
            while(true) {
                if (!pendingIntents.isEmpty()) {
                    INSTANCE.runDartCallbackAndWait(pendingIntents.remove());
                    continue;
                }

                serviceStarted.set(true);
                break;
            }
        }

        Logger.info("WorkExecutor", "onIsolateInitialized --> finish");
    }
}
