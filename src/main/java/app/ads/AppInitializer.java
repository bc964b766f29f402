package app.ads;

import android.app.Application;

import app.ad.autoclose.AdCtrControlHelper;

/** The app-level ad components that follow activities: the AdMob auto-close helper. */
public final class AppInitializer {
    public static final AppInitializer instance = new AppInitializer();

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(AdCtrControlHelper.INSTANCE);
    }
}
