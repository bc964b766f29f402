// Stand-in of the Flutter engine class io.flutter.embedding.engine.FlutterEngine for running without Flutter.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.platform.PlatformViewsController;

/**
 * An engine without Dart: its DartExecutor is the in-process messenger that the plugins'
 * channels register with, and the entry point through which the start plays Dart.
 * Every live engine is listed by {@link #getEngines()}.
 */
public class FlutterEngine {
    private static final List<FlutterEngine> engines = new ArrayList<>();
    private static FlutterEngine lastEngine;

    private final DartExecutor dartExecutor;
    private final FlutterRenderer renderer;
    private final PlatformViewsController platformViewsController;
    private final FlutterEngineConnectionRegistry pluginRegistry;

    public FlutterEngine(Context context) {
        this(context, null, true);
    }

    public FlutterEngine(Context context, String[] dartVmArgs) {
        this(context, dartVmArgs, true);
    }

    /** With automaticallyRegisterPlugins, io.flutter.plugins.GeneratedPluginRegistrant registers its plugins (when present). */
    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        FlutterInjector.instance().flutterLoader().startInitialization(applicationContext);
        this.dartExecutor = new DartExecutor();
        this.renderer = new FlutterRenderer();
        this.platformViewsController = new PlatformViewsController();
        this.pluginRegistry = new FlutterEngineConnectionRegistry(
                applicationContext, this, FlutterInjector.instance().flutterLoader());
        synchronized (engines) {
            engines.add(this);
            lastEngine = this;
        }
        if (automaticallyRegisterPlugins) {
            GeneratedPluginRegister.registerGeneratedPlugins(this);
        }
    }

    /** In-process: the live engines, oldest first. */
    public static List<FlutterEngine> getEngines() {
        synchronized (engines) {
            return new ArrayList<>(engines);
        }
    }

    /** In-process: the engine created last (it stays, even when destroyed later). */
    public static FlutterEngine getLastEngine() {
        synchronized (engines) {
            return lastEngine;
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return pluginRegistry;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    /** Detaches from the activity, removes every plugin (onDetachedFromEngine) and disposes the platform views. */
    public void destroy() {
        pluginRegistry.destroy();
        platformViewsController.onDetachedFromJNI();
        synchronized (engines) {
            engines.remove(this);
        }
    }
}
