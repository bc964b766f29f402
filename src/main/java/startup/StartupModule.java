/*
 * Declares the startup module, registering it with BaseModule under its name together with ten
 * other module names and its own logger.
 */
package startup;

import androidx.annotation.NonNull;
import app.tracking.core.log.internal.ClassLogger;
import app.tracking.sdk.job.internal.BaseModule;
import app.tracking.sdk.job.internal.Factory;
import app.tracking.sdk.job.internal.ModuleNames;
import app.logging.diagnostic.DiagnosticLogger;
import java.util.Arrays;

public final class StartupModule extends BaseModule {

    public static final String moduleName = ModuleNames.STARTUP;
    public static final ClassLogger tracker = DiagnosticLogger.getLogger().buildClassLogger("Tracker", moduleName);

    public StartupModule() {
        // These ten names match ten of RemoteConfigImpl's section names; no referrer module
        // appears in this list.
        super(moduleName, Arrays.asList(
                ModuleNames.CONFIG,
                ModuleNames.DEEPLINKS,
                ModuleNames.INSTALL,
                ModuleNames.INSTANT_APPS,
                ModuleNames.ATTRIBUTION,
                ModuleNames.NETWORKING,
                ModuleNames.GENERAL,
                ModuleNames.PRIVACY,
                ModuleNames.PUSH_NOTIFICATIONS,
                ModuleNames.SESSIONS), tracker);
    }

    /**
     * Factory entry point that returns a fresh module on each call.
     */
    @NonNull
    public static Factory create() {
        return new StartupModule();
    }
}
