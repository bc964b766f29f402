// Stand-in of the Flutter engine class io.flutter.embedding.engine.loader.FlutterLoader for running without Flutter.
package io.flutter.embedding.engine.loader;

import android.content.Context;

import java.io.File;

/** Flutter assets are packed under "flutter_assets/" in the APK assets. */
public final class FlutterLoader {
    private static final String FLUTTER_ASSETS_DIR = "flutter_assets";

    private volatile boolean initialized;

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }

    public boolean automaticallyRegisterPlugins() {
        return true;
    }

    public String findAppBundlePath() {
        return FLUTTER_ASSETS_DIR;
    }

    public String getLookupKeyForAsset(String asset) {
        return FLUTTER_ASSETS_DIR + File.separator + asset;
    }

    public String getLookupKeyForAsset(String asset, String packageName) {
        return getLookupKeyForAsset("packages" + File.separator + packageName + File.separator + asset);
    }
}
