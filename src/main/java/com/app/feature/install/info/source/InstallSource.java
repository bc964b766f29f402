package com.app.feature.install.info.source;

import com.app.feature.install.api.AttributionCallback;

/** One place the install's origin can be read from (a referrer, a packed channel, an SDK). */
public interface InstallSource {
    /** What this source knows now, or null. */
    AttributionInfo getAttribution();

    /** Tells the callback once this source has an answer. */
    void dispatch(AttributionCallback callback);
}
