// Stand-in of the Flutter engine class io.flutter.app.FlutterApplication for running without Flutter.
package io.flutter.app;

import android.app.Application;

import io.flutter.FlutterInjector;

public class FlutterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FlutterInjector.instance().flutterLoader().startInitialization(this);
    }
}
