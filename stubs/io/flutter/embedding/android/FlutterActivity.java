// Stand-in of the Flutter engine class io.flutter.embedding.android.FlutterActivity for running without Flutter.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

/**
 * An Activity hosting a FlutterEngine. onCreate takes the engine from provideFlutterEngine or
 * creates one, attaches it to this Activity and calls configureFlutterEngine (which, unless
 * overridden, registers io.flutter.plugins.GeneratedPluginRegistrant). Activity results,
 * permission results and new intents go to the engine's ActivityAware plugins. The Flutter
 * view is a FrameLayout that shows the engine's platform views.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private boolean isFlutterEngineFromHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        isFlutterEngineFromHost = flutterEngine != null;
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this, null, false);
        }
        flutterEngine.getActivityControlSurface().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        setContentView(createFlutterView());
    }

    /** The engine of this Activity; null before onCreate and after onDestroy. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        if (isFlutterEngineFromHost) {
            return;
        }
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    private View createFlutterView() {
        FrameLayout view = new FrameLayout(this);
        view.setId(View.generateViewId());
        view.setContentDescription("FlutterView");
        flutterEngine.getPlatformViewsController().attachToView(view);
        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (flutterEngine != null) {
            flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlutterEngine engine = flutterEngine;
        if (engine == null) {
            return;
        }
        if (isChangingConfigurations()) {
            engine.getActivityControlSurface().detachFromActivityForConfigChanges();
        } else {
            engine.getActivityControlSurface().detachFromActivity();
        }
        cleanUpFlutterEngine(engine);
        if (!isFlutterEngineFromHost) {
            engine.destroy();
        }
        flutterEngine = null;
    }
}
