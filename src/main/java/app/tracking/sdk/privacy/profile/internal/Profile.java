package app.tracking.sdk.privacy.profile.internal;

/** A named privacy profile. */
public interface Profile {
    String getName();
}
