package app.util;

import android.content.Context;

import app.activation.ActivationManager;
import app.common.feature.activation.api.config.ActivationConfig;
import app.base.AppContext;

public class AppContextHolder {

    // Prefers the context of the current config and falls back to the registered provider.
    public static Context getContext() {
        ActivationConfig config = ActivationManager.getInstance().getConfig();
        Context context = config != null ? config.getContext() : null;
        // The locator result is used without a null check, so a ContextProvider must be registered
        // whenever the config has no context.
        return context != null ? context : AppContext.getContext();
    }
}
