// Stand-in of the Flutter engine class io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister for running without Flutter.
package io.flutter.embedding.engine.plugins.util;

import android.util.Log;

import java.lang.reflect.Method;

import io.flutter.embedding.engine.FlutterEngine;

public class GeneratedPluginRegister {
    private static final String TAG = "GeneratedPluginsRegister";

    /** Calls io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine) when that class exists. */
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
        try {
            Class<?> registrant = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant");
            Method registrationMethod = registrant.getDeclaredMethod("registerWith", FlutterEngine.class);
            registrationMethod.invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.e(TAG, "Tried to automatically register plugins with FlutterEngine (" + flutterEngine
                    + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e(TAG, "Received exception while registering", e);
        }
    }
}
