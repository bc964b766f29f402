package app.tracking.sdk.job.internal;

/** Names of the tracker's modules, jobs and actions; the config sections' names are their keys. */
public final class ModuleNames {
    private ModuleNames() {
    }

    public static final String STARTUP = "startup";
    public static final String REMOTE_CONFIG = "remote_config";
    public static final String INSTALL_STATE = "install_state";
    public static final String INSTALL_ATTRIBUTION = "install_attribution";
    public static final String DEEPLINK_ACTION = "deeplink_action";
    public static final String INSTANT_APP_DEEPLINK = "instant_app_deeplink";
    public static final String CONFIG = "config";
    public static final String DEEPLINKS = "deeplinks";
    public static final String INSTALL = "install";
    public static final String INSTANT_APPS = "instant_apps";
    public static final String ATTRIBUTION = "attribution";
    public static final String NETWORKING = "networking";
    public static final String GENERAL = "general";
    public static final String PRIVACY = "privacy";
    public static final String PUSH_NOTIFICATIONS = "push_notifications";
    public static final String SESSIONS = "sessions";
}
