package app.service;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Application's hook into the background engine: WorkExecutor hands it each background engine
 * it creates (the Application registers its plugins there) and asks isEnabled, which when true
 * keeps the execution service out of the foreground.
 */
public interface EngineHook {
    boolean isEnabled();

    void attachEngine(FlutterEngine engine);
}
