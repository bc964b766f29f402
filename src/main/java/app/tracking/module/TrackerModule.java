/*
 * Defines the tracker module: a BaseModule registered under ModuleNames.TRACKER with three named
 * dependencies and its own logger.
 */
package app.tracking.module;

import java.util.Arrays;

import app.logging.diagnostic.DiagnosticLogger;
import app.module.BaseModule;
import app.module.Module;
import app.module.ModuleNames;
import core.log.Logger;

public final class TrackerModule extends BaseModule {
    public static final Logger LOGGER;
    public static final String MODULE_NAME = ModuleNames.TRACKER;

    static {
        // Runs at class load, so the first use of TrackerModule also creates the shared LogManager
        // if none exists yet.
        LOGGER = DiagnosticLogger.getLogger().buildLogger("Tracker", MODULE_NAME);
    }

    public TrackerModule() {
        super(MODULE_NAME, Arrays.asList(new String[]{ModuleNames.FIRST_TRACKER_DEPENDENCY, ModuleNames.SECOND_TRACKER_DEPENDENCY, ModuleNames.THIRD_TRACKER_DEPENDENCY}), LOGGER);
    }

    public static Module create() {
        return new TrackerModule();
    }
}
