package app.config;

import android.content.Context;

import app.base.AppContext;
import app.config.adapter.ConfigAdapter;
import app.config.api.ConfigManager;
import app.config.api.ConfigSettings;
import app.core.api.AdRequestScope;
import app.core.base.ServiceLocator;
import app.report.RemoteReport;

/**
 * The app start's remote config step (the bootstrap's initNetwork): the config server's host comes
 * from the setting app.config.host; each config read is counted by RemoteReport.
 */
public final class ConfigStartup {
    public static final String HOST_SETTING = "app.config.host";
    public static final String DEFAULT_HOST = "https://config.backend.example";
    public static final String PATH = "/api/config/fetch";

    private ConfigStartup() {
    }

    public static void start(Context context) {
        AppContext.init(context);
        ServiceLocator.register(AdRequestScope.class, new ConfigAdapter());
        ConfigManager.instance.init(new ConfigSettings.Builder(context)
                .setServerHost(System.getProperty(HOST_SETTING, DEFAULT_HOST))
                .setServerPath(PATH)
                .setListener((section, function) -> RemoteReport.INSTANCE.reportFunction(function))
                .build());
    }
}
