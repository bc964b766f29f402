/*
 * Flutter plugin whose engine attach and detach callbacks do nothing, so registering it has no
 * effect.
 */
package app.location.config;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class NoOpFlutterPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
