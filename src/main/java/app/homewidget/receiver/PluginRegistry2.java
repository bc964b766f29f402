/*
 * Holds one shared instance that attaches the app's Flutter plugins to an engine. configureEngine
 * only delegates to registerPlugins, which creates a new instance of each of the seven plugins and
 * adds them to the engine's plugin registry in the listed order.
 */
package app.homewidget.receiver;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * 
 *     desc   : Flutter插件注册表
 * 
 */
public final class PluginRegistry2 {
    
    public static final PluginRegistry2 instance = new PluginRegistry2();

    /**
     * 注册所有插件
     */
    public final void registerPlugins(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new AndroidKeepAlivePlugin());
        flutterEngine.getPlugins().add(new ShortcutPlugin());
        flutterEngine.getPlugins().add(new PowerWakeLockPlugin());
        flutterEngine.getPlugins().add(new AccountSyncPlugin());
        flutterEngine.getPlugins().add(new AlarmCardPlugin());
        flutterEngine.getPlugins().add(new ApiAvailabilityPlugin());
        flutterEngine.getPlugins().add(new HomeWidgetReceiverPlugin());
    }

    /**
     * 配置Flutter引擎
     */
    public final void configureEngine(FlutterEngine flutterEngine) {
        registerPlugins(flutterEngine);
    }
}
