// Stand-in of Pangle (PAG) SDK: load listener.
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener<T> {
    void onError(int code, String message);
    void onAdLoaded(T ad);
}
