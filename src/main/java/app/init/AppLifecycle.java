package app.init;

import android.content.Context;

/**
 * The Application callbacks that HeiwalaApplication hands to the real application of its process.
 */
public interface AppLifecycle {
    void attachBaseContext(Context base);

    void onCreate();

    void onLowMemory();

    void onTrimMemory(int level);
}
