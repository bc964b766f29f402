// Stand-in of the Flutter engine interface io.flutter.embedding.engine.plugins.activity.ActivityControlSurface for running without Flutter.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

/** What an Activity hosting an engine forwards to the engine's ActivityAware plugins. */
public interface ActivityControlSurface {
    /** Attaches the engine to activity (detaching any earlier one); ActivityAware plugins are told. */
    void attachToActivity(Activity activity);

    void detachFromActivityForConfigChanges();

    void detachFromActivity();

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
