package com.selbelix.main;

import android.os.Bundle;

import app.homewidget.receiver.PluginRegistry2;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;
import unnamed.ShieldAreaApi;
import unnamed.ShieldAreaHostApi;

/**
 * The launcher: Flutter's screen, with the app's plugins registered on its engine.
 */
public class MainActivity extends FlutterActivity {

    private static boolean running;

    /** True from onCreate to onDestroy of the main screen. */
    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        running = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        PluginRegistry2.instance.configureEngine(flutterEngine);
        ShieldAreaHostApi.SETUP.setUp(flutterEngine.getDartExecutor(), new ShieldAreaApi(this));
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
