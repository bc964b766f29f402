package base.common.util;

/** A no-argument callback (KeyguardHelper calls it when the user unlocks). */
public interface Callback {
    void onCallback();
}
