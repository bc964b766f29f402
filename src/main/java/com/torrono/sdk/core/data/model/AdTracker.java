package com.torrono.sdk.core.data.model;

import g0.w.d.Intrinsics;

import java.util.Map;

/**
 * Immutable pair of a tracking URL and its parameter map; both are set once and never reassigned.
 */
public final class AdTracker {
    private final Map<String, String> params;
    private final String url;

    public AdTracker(String url, Map<String, String> params) {
        Intrinsics.e(url, "url");
        Intrinsics.e(params, "params");
        this.url = url;
        this.params = params;
    }

    public final Map<String, String> getParams() {
        return params;
    }

    public final String getUrl() {
        return url;
    }
}
