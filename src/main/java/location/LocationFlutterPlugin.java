/*
 * Registers as a Flutter plugin but does nothing on engine attach or detach. It sets up no channel
 * or handler.
 */
package location;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class LocationFlutterPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }


    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

}
