// Stand-in of the Flutter engine interface io.flutter.embedding.engine.plugins.PluginRegistry for running without Flutter.
package io.flutter.embedding.engine.plugins;

import java.util.Set;

/** The engine's plugins, one per plugin class. */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    void add(Set<FlutterPlugin> plugins);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);

    void remove(Set<Class<? extends FlutterPlugin>> pluginClasses);

    void removeAll();
}
