package app.flutter.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Flutter plugin that does nothing when attached to or detached from an engine.
 */
public final class FlutterEnginePlugin implements FlutterPlugin {

    /**
     * Registers no channels or handlers, so attaching or detaching this plugin has no effect on
     * the engine.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
