package app.homewidget.receiver;

import android.content.Context;
import android.os.PowerManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Keeps the CPU awake while Dart asks: "acquire" (optional "timeout" in ms, default 10 minutes),
 * "release" and "isHeld".
 */
public final class PowerWakeLockPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final long DEFAULT_TIMEOUT = 10 * 60 * 1000L;

    private MethodChannel channel;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        PowerManager pm = (PowerManager) binding.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "selbelix:PowerWakeLockPlugin");
        wakeLock.setReferenceCounted(false);
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.selbelix.plugins/power_wake_lock_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "acquire":
                Number timeout = call.argument("timeout");
                wakeLock.acquire(timeout != null ? timeout.longValue() : DEFAULT_TIMEOUT);
                result.success(true);
                break;
            case "release":
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                result.success(true);
                break;
            case "isHeld":
                result.success(wakeLock.isHeld());
                break;
            default:
                result.notImplemented();
        }
    }
}
