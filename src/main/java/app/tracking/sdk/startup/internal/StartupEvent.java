package app.tracking.sdk.startup.internal;

public enum StartupEvent {
    InstantAppDeeplinkReady
}
