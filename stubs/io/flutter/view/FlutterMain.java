// Stand-in of the Flutter engine class io.flutter.view.FlutterMain for running without Flutter.
package io.flutter.view;

import io.flutter.FlutterInjector;

public class FlutterMain {
    public static String findAppBundlePath() {
        return FlutterInjector.instance().flutterLoader().findAppBundlePath();
    }
}
