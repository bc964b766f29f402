package app.util;

import android.content.Context;

import app.activation.ActivationManager;
import app.config.ActivationConfig;
import app.service.ServiceLocator;
import app.service.provider.ContextProvider;

public class AppContextHolder {

    // Prefers the context of the current config and falls back to the registered provider.
    public static Context getContext() {
        ActivationConfig config = ActivationManager.getInstance().getConfig();
        Context context = config != null ? config.getContext() : null;
        // The locator result is used without a null check, so a ContextProvider must be registered
        // whenever the config has no context.
        return context != null ? context : ServiceLocator.get(ContextProvider.class).getContext();
    }
}
