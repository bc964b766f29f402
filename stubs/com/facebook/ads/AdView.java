// Stand-in of Facebook Audience Network SDK: banner view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final Inner ad;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        ad = new Inner(context, placementId);
    }

    private final class Inner extends StandInAd {
        Inner(Context c, String id) { super(c, id); }
        @Override protected Ad self() { return AdView.this; }
        @Override protected void onLoaded() {
            removeAllViews();
            android.widget.TextView v = stub.ads.StandIn.placeholder(getContext(), "Audience Network banner " + placementId);
            v.setOnClickListener(x -> { if (listener != null) listener.onAdClicked(AdView.this); });
            addView(v, new LayoutParams(-1, -1));
            post(() -> { if (listener != null) listener.onLoggingImpression(AdView.this); });
        }
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() { return new AdViewLoadConfigBuilder(); }
    public void loadAd(AdViewLoadConfig config) { ad.loadAd(); }
    public String getPlacementId() { return ad.getPlacementId(); }
    public void loadAd() { ad.loadAd(); }
    public void destroy() { ad.destroy(); removeAllViews(); }
    public boolean isAdInvalidated() { return ad.isAdInvalidated(); }

    public interface AdViewLoadConfig {}

    public class AdViewLoadConfigBuilder implements AdViewLoadConfig {
        public AdViewLoadConfigBuilder withAdListener(AdListener l) { ad.listener = l; return this; }
        public AdViewLoadConfigBuilder withBid(String b) { return this; }
        public AdViewLoadConfig build() { return this; }
    }
}
