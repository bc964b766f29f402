// Stand-in of the Flutter engine interface io.flutter.plugin.common.PluginRegistry for running without Flutter (only its listener interfaces).
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
