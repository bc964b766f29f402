// Stand-in of the Flutter engine class io.flutter.embedding.engine.FlutterEngineConnectionRegistry for running without Flutter.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * The engine's plugins and their connection to the hosting Activity: add calls
 * onAttachedToEngine and, when an Activity is attached, onAttachedToActivity.
 */
class FlutterEngineConnectionRegistry implements PluginRegistry, ActivityControlSurface {
    private static final String TAG = "FlutterEngineCxnRegstry";

    private final FlutterEngine flutterEngine;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final Map<Class<? extends FlutterPlugin>, ActivityAware> activityAwarePlugins = new LinkedHashMap<>();
    private FlutterEngineActivityPluginBinding activityPluginBinding;
    private boolean isWaitingForActivityReattachment;

    FlutterEngineConnectionRegistry(Context appContext, FlutterEngine flutterEngine, FlutterLoader flutterLoader) {
        this.flutterEngine = flutterEngine;
        this.pluginBinding = new FlutterPlugin.FlutterPluginBinding(
                appContext,
                flutterEngine,
                flutterEngine.getDartExecutor(),
                flutterEngine.getRenderer(),
                flutterEngine.getPlatformViewsController().getRegistry(),
                new DefaultFlutterAssets(flutterLoader));
    }

    void destroy() {
        detachFromActivity();
        removeAll();
    }

    @Override
    public synchronized void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine (" + flutterEngine + ").");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware) {
            ActivityAware activityAware = (ActivityAware) plugin;
            activityAwarePlugins.put(plugin.getClass(), activityAware);
            if (isAttachedToActivity()) {
                activityAware.onAttachedToActivity(activityPluginBinding);
            }
        }
    }

    @Override
    public void add(Set<FlutterPlugin> plugins) {
        for (FlutterPlugin plugin : plugins) {
            add(plugin);
        }
    }

    @Override
    public synchronized boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    @Override
    public synchronized FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    @Override
    public synchronized void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.get(pluginClass);
        if (plugin == null) {
            return;
        }
        if (plugin instanceof ActivityAware) {
            if (isAttachedToActivity()) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            activityAwarePlugins.remove(pluginClass);
        }
        plugin.onDetachedFromEngine(pluginBinding);
        plugins.remove(pluginClass);
    }

    @Override
    public void remove(Set<Class<? extends FlutterPlugin>> pluginClasses) {
        for (Class<? extends FlutterPlugin> pluginClass : pluginClasses) {
            remove(pluginClass);
        }
    }

    @Override
    public synchronized void removeAll() {
        remove(new LinkedHashSet<>(plugins.keySet()));
        plugins.clear();
    }

    private boolean isAttachedToActivity() {
        return activityPluginBinding != null;
    }

    @Override
    public synchronized void attachToActivity(Activity activity) {
        if (isAttachedToActivity()) {
            detachFromActivity();
        }
        activityPluginBinding = new FlutterEngineActivityPluginBinding(activity);
        flutterEngine.getPlatformViewsController().attach(activity, flutterEngine.getDartExecutor());
        for (ActivityAware activityAware : new ArrayList<>(activityAwarePlugins.values())) {
            if (isWaitingForActivityReattachment) {
                activityAware.onReattachedToActivityForConfigChanges(activityPluginBinding);
            } else {
                activityAware.onAttachedToActivity(activityPluginBinding);
            }
        }
        isWaitingForActivityReattachment = false;
    }

    @Override
    public synchronized void detachFromActivityForConfigChanges() {
        if (!isAttachedToActivity()) {
            Log.e(TAG, "Attempted to detach plugins from an Activity when no Activity was attached.");
            return;
        }
        isWaitingForActivityReattachment = true;
        for (ActivityAware activityAware : new ArrayList<>(activityAwarePlugins.values())) {
            activityAware.onDetachedFromActivityForConfigChanges();
        }
        flutterEngine.getPlatformViewsController().detach();
        activityPluginBinding = null;
    }

    @Override
    public synchronized void detachFromActivity() {
        if (!isAttachedToActivity()) {
            return;
        }
        for (ActivityAware activityAware : new ArrayList<>(activityAwarePlugins.values())) {
            activityAware.onDetachedFromActivity();
        }
        flutterEngine.getPlatformViewsController().detach();
        activityPluginBinding = null;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        FlutterEngineActivityPluginBinding binding = activityPluginBinding;
        if (binding == null) {
            Log.e(TAG, "Attempted to notify ActivityAware plugins of onRequestPermissionsResult, but no Activity was attached.");
            return false;
        }
        return binding.onRequestPermissionsResult(requestCode, permissions, grantResult);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FlutterEngineActivityPluginBinding binding = activityPluginBinding;
        if (binding == null) {
            Log.e(TAG, "Attempted to notify ActivityAware plugins of onActivityResult, but no Activity was attached.");
            return false;
        }
        return binding.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        FlutterEngineActivityPluginBinding binding = activityPluginBinding;
        if (binding == null) {
            Log.e(TAG, "Attempted to notify ActivityAware plugins of onNewIntent, but no Activity was attached.");
            return;
        }
        binding.onNewIntent(intent);
    }

    private static final class DefaultFlutterAssets implements FlutterPlugin.FlutterAssets {
        private final FlutterLoader flutterLoader;

        DefaultFlutterAssets(FlutterLoader flutterLoader) {
            this.flutterLoader = flutterLoader;
        }

        @Override
        public String getAssetFilePathByName(String assetFileName) {
            return flutterLoader.getLookupKeyForAsset(assetFileName);
        }

        @Override
        public String getAssetFilePathByName(String assetFileName, String packageName) {
            return flutterLoader.getLookupKeyForAsset(assetFileName, packageName);
        }

        @Override
        public String getAssetFilePathBySubpath(String assetSubpath) {
            return flutterLoader.getLookupKeyForAsset(assetSubpath);
        }

        @Override
        public String getAssetFilePathBySubpath(String assetSubpath, String packageName) {
            return flutterLoader.getLookupKeyForAsset(assetSubpath, packageName);
        }
    }

    private static final class FlutterEngineActivityPluginBinding implements ActivityPluginBinding {
        private final Activity activity;
        private final Set<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> onRequestPermissionsResultListeners = new LinkedHashSet<>();
        private final Set<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();
        private final Set<io.flutter.plugin.common.PluginRegistry.NewIntentListener> onNewIntentListeners = new LinkedHashSet<>();

        FlutterEngineActivityPluginBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public synchronized void addRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            onRequestPermissionsResultListeners.add(listener);
        }

        @Override
        public synchronized void removeRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            onRequestPermissionsResultListeners.remove(listener);
        }

        @Override
        public synchronized void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            onActivityResultListeners.add(listener);
        }

        @Override
        public synchronized void removeActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            onActivityResultListeners.remove(listener);
        }

        @Override
        public synchronized void addOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            onNewIntentListeners.add(listener);
        }

        @Override
        public synchronized void removeOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            onNewIntentListeners.remove(listener);
        }

        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
            boolean didConsumeResult = false;
            for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener : copy(onRequestPermissionsResultListeners)) {
                didConsumeResult = listener.onRequestPermissionsResult(requestCode, permissions, grantResult) || didConsumeResult;
            }
            return didConsumeResult;
        }

        boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean didConsumeResult = false;
            for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener : copy(onActivityResultListeners)) {
                didConsumeResult = listener.onActivityResult(requestCode, resultCode, data) || didConsumeResult;
            }
            return didConsumeResult;
        }

        void onNewIntent(Intent intent) {
            for (io.flutter.plugin.common.PluginRegistry.NewIntentListener listener : copy(onNewIntentListeners)) {
                listener.onNewIntent(intent);
            }
        }

        private synchronized <L> ArrayList<L> copy(Set<L> listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
