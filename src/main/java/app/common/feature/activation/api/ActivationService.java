package app.common.feature.activation.api;

import app.common.feature.activation.api.config.ActivationConfig;

/** Activates the device against the app's activation server. */
public interface ActivationService {
    void init(ActivationConfig config);

    void startActivation();

    void resetVersion();

    /** Stops what init started. */
    void release();
}
