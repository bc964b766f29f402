package com.app.feature.install.api;

import com.app.feature.install.info.source.AttributionInfo;

/** Told where the install came from, once an install source has answered. */
public interface AttributionCallback {
    void onAttribution(AttributionInfo info);
}
