/*
 * Holds one tracker: a target URL plus its string parameters, both required to be non-null at
 * construction and then stored by reference, with no setters to change them.
 */
package com.torrono.sdk.core.data.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class AdTracker {
    private final Map<String, String> params;
    private final String url;

    public AdTracker(String url, Map<String, String> params) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(params, "params");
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
