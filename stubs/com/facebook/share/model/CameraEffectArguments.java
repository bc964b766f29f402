// Stand-in of com.facebook.share.model.CameraEffectArguments (Facebook SDK).
package com.facebook.share.model;

import android.os.Bundle;

import java.util.Set;

public final class CameraEffectArguments {
    private final Bundle params = new Bundle();

    public Object get(String key) {
        return params.get(key);
    }

    public Set<String> keySet() {
        return params.keySet();
    }
}
