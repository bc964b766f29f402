/*
 * Flutter plugin that wires NativePageRegistry into the engine when attached and keeps the current
 * activity binding in a static field. NativePage reads that field through Companion to remove its
 * result listener.
 */
package app.nativepage;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * 注册的插件
 */
public final class NativePlugin implements FlutterPlugin, ActivityAware {
    public static final NativePlugin.Companion Companion = new NativePlugin.Companion();

    public static ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        // Cleared on plain detach and also on configuration-change detach, so pages see null until
        // the activity reattaches.
        activityBinding = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activityBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Registers an AppNativePageFactory and a logger that writes each message to logcat at
        // debug level under the tag "NativePage".
        NativePageRegistry.INSTANCE.register(flutterPluginBinding.getFlutterEngine(), new AppNativePageFactory(), log -> {
            android.util.Log.d("NativePage", log);
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    public static final class Companion {
        public final ActivityPluginBinding getActivityBinding() {
            return NativePlugin.activityBinding;
        }
    }
}
