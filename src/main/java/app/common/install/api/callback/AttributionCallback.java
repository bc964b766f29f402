package app.common.install.api.callback;

import app.common.install.api.info.model.AttributionInfo;

/** Told when an SDK's attribution is ready. */
public interface AttributionCallback {
    void onAttributionReady(AttributionInfo info);
}
