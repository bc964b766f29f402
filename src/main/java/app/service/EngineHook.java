package app.service;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * What the background work runner asks of the application: whether background Dart work may run,
 * and registering plugins on a background engine it creates.
 */
public interface EngineHook {
    boolean isEnabled();

    void onBackgroundEngineCreated(FlutterEngine engine);
}
