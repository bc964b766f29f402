/*
 * Receives the loaded response with a success flag, or an error code and message.
 */
package t.n.a.ads;

import com.torrono.sdk.response.AdResponse;

/**
 * 加载的回调
 */
public interface AdLoadListener {
    void onAdLoaded(AdResponse response, boolean succeed);

    void onLoadError(int errCode, String errMsg);
}
