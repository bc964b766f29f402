package com.app.feature.install.api;

import com.app.feature.install.info.source.AttributionInfo;

/** The install info that activation reads: the best source now, or each source's answer later. */
public interface InstallInfoApi {
    AttributionInfo getInstallInfo();

    void dispatch(AttributionCallback callback);

    void dispatchKochava(AttributionCallback callback);
}
