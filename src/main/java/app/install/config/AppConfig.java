package app.install.config;

import android.content.Context;

/** What the install sources need from the app: its context, debug flag and Adjust token. */
public interface AppConfig {
    Context getContext();

    boolean isDebug();

    String getAdjustAppToken();
}
