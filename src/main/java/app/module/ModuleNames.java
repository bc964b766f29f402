package app.module;

/** The tracker module completes once the tracker's start, its init and its install state have. */
public final class ModuleNames {
    private ModuleNames() {
    }

    public static final String TRACKER = "tracker";
    public static final String FIRST_TRACKER_DEPENDENCY = app.tracking.sdk.job.internal.ModuleNames.STARTUP;
    public static final String SECOND_TRACKER_DEPENDENCY = app.tracking.sdk.job.internal.ModuleNames.REMOTE_CONFIG;
    public static final String THIRD_TRACKER_DEPENDENCY = app.tracking.sdk.job.internal.ModuleNames.INSTALL_STATE;
}
