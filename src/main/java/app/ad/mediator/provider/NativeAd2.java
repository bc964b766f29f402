/*
 * Native ad bound into a given NativeAdView and destroyed when no longer needed.
 */
package app.ad.mediator.provider;

import android.content.Context;

import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

public interface NativeAd2 extends Ad2 {
    void bindView(Context activity, NativeAdView root);
    void destroy();
}
