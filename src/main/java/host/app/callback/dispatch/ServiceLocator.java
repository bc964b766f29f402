package host.app.callback.dispatch;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the Application's callbacks on to every listener registered with it, in order.
 */
public final class ServiceLocator {

    /** A part of the app that wants the Application's callbacks. */
    public interface AppCallbacks extends ComponentCallbacks2 {
        default void onAttachBaseContext(Context base) {}

        default void onCreate() {}

        default void onTerminate() {}

        @Override
        default void onConfigurationChanged(Configuration newConfig) {}

        @Override
        default void onLowMemory() {}

        @Override
        default void onTrimMemory(int level) {}
    }

    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final CopyOnWriteArrayList<AppCallbacks> listeners = new CopyOnWriteArrayList<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void register(AppCallbacks listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(AppCallbacks listener) {
        listeners.remove(listener);
    }

    public void onAttachBaseContext(Context base) {
        for (AppCallbacks l : listeners) l.onAttachBaseContext(base);
    }

    public void onCreate() {
        for (AppCallbacks l : listeners) l.onCreate();
    }

    public void onLowMemory() {
        for (AppCallbacks l : listeners) l.onLowMemory();
    }

    public void onTrimMemory(int level) {
        for (AppCallbacks l : listeners) l.onTrimMemory(level);
    }

    public void onConfigurationChanged(Configuration configuration) {
        for (AppCallbacks l : listeners) l.onConfigurationChanged(configuration);
    }

    public void onTerminate() {
        for (AppCallbacks l : listeners) l.onTerminate();
    }
}
