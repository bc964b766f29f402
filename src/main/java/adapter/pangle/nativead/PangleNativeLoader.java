/*
 * Requests one native ad from the SDK for the request's unit id. On success, it wraps the result
 * in a PangleNativeAd that keeps the request and listener for later show, click and dismiss
 * callbacks. Load errors pass the SDK's code and message to the listener unchanged.
 */
package adapter.pangle.nativead;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;

import kotlin.collections.CollectionsKt;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import adapter.pangle.PangleAdapter;

public final class PangleNativeLoader implements AdLoader2 {
    @Override
    public void load(Context activity, AdRequest2 adapter, AdLoadListener listener) {
        // A null request or a null unit id returns without any callback, so the listener never
        // hears of the attempt.
        String id = adapter == null ? null : adapter.getUnitId();
        if (id == null) {
            return;
        }
        PAGNativeRequest request = new PAGNativeRequest();
        PAGNativeAd.loadAd(adapter.getUnitId(), request, new PAGNativeAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                PangleAdapter.Companion.log("native adapter, " + adapter.getType() + " load error, " + code + " - " + message);
                // With no listener, the error is only logged.
                if (listener == null) return;
                listener.onAdError(code, message);
            }

            @Override
            public void onAdLoaded(PAGNativeAd pagNativeAd) {
                PangleNativeAd mAd = new PangleNativeAd(pagNativeAd, adapter, listener);
                // A successful load is delivered as a single-element list.
                if (listener != null)
                    listener.onAdsLoaded(CollectionsKt.listOf(mAd));
                PangleAdapter.Companion.log("native adapter, " + adapter.getType() + " load suc");
            }
        });
    }
}
