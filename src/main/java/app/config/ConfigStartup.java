package app.config;

import android.content.Context;

import app.base.AppContext;
import app.config.adapter.ConfigAdapter;
import app.config.api.ConfigManager;
import app.config.api.ConfigSettings;
import app.core.api.AdRequestScope;
import app.core.api.ContextProvider;
import app.core.base.ServiceLocator;
import app.network.http.RequestUtils;
import app.network.params.NetworkParams;
import app.network.params.config.NetworkConfig;
import app.network.params.config.model.ParamsConfig;
import app.report.RemoteReport;

/**
 * The app start's network step (the bootstrap's initNetwork): the common request params
 * (NetworkParams), then remote config, whose server's host comes
 * from the setting app.config.host; each config read is counted by RemoteReport.
 */
public final class ConfigStartup {
    public static final String HOST_SETTING = "app.config.host";
    public static final String DEFAULT_HOST = "https://config.backend.example";
    public static final String PATH = "/api/config/fetch";

    private ConfigStartup() {
    }

    public static void start(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppContext.init(app);
        ServiceLocator.register(ContextProvider.class, () -> app);
        // Activation's manager and device store: NetworkParams reads the device's ids (and its bucket's sid) from the store.
        ServiceLocator.register(app.common.feature.activation.api.ActivationService.class, new app.activation.ActivationManager());
        activation.data.ActivationData device = new activation.data.ActivationData();
        ServiceLocator.register(service.api.DeviceInfo.class, device);
        ServiceLocator.register(app.base.service.DeviceInfo.class, device);
        NetworkParams params = new NetworkParams();
        params.init(new ParamsConfig(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString()));
        ServiceLocator.register(NetworkConfig.class, params);
        RequestUtils.paramsProvider = NetworkParams::buildParams;
        ServiceLocator.register(AdRequestScope.class, new ConfigAdapter());
        ConfigManager.instance.init(new ConfigSettings.Builder(app)
                .setServerHost(System.getProperty(HOST_SETTING, DEFAULT_HOST))
                .setServerPath(PATH)
                .setListener((section, function) -> RemoteReport.INSTANCE.reportFunction(function))
                .build());
    }
}
