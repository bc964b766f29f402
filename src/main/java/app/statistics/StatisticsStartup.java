package app.statistics;

import android.content.Context;

import app.base.AppContext;
import app.core.api.ContextProvider;
import app.core.api.DeviceInfo;
import app.core.api.EntryFactory;
import app.core.base.ServiceLocator;
import app.log.model.LogConfig;
import app.log.model.LogListener;

/**
 * The app start's statistics step (the bootstrap's initAnalytics): registers the pipeline's
 * services and configures it once.
 */
public final class StatisticsStartup {
    private StatisticsStartup() {
    }

    public static synchronized void start(Context context) {
        if (ServiceLocator.get(LogListener.class) != null) return;
        final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppContext.init(ctx);
        ServiceLocator.register(ContextProvider.class, () -> ctx);
        ServiceLocator.register(DeviceInfo.class, new DeviceInfo() {
            @Override
            public String getAppId() {
                return ctx.getPackageName();
            }

            @Override
            public String getAppKey() {
                return ctx.getPackageName();
            }

            @Override
            public String getDeviceId() {
                return app.core.base.util.DeviceInfo.getDeviceId(ctx);
            }

            @Override
            public String getAndroidId() {
                return app.core.base.util.DeviceInfo.getDeviceId(ctx);
            }
        });
        ServiceLocator.register(EntryFactory.class, new LogEntryFactory());
        StatisticsInitializer initializer = new StatisticsInitializer();
        ServiceLocator.register(LogListener.class, initializer);
        initializer.onConfigured(new LogConfig.Builder().build());
    }
}
