// Stand-in of Facebook Audience Network SDK: native ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.List;

public class NativeAd extends StandInAd {
    private List<View> clickable;

    public NativeAd(Context context, String placementId) { super(context, placementId); }

    public NativeLoadAdConfigBuilder buildLoadAdConfig() { return new NativeLoadAdConfigBuilder(); }
    public void loadAd(NativeLoadAdConfig config) { loadAd(); }

    @Override protected void onLoaded() {
        if (listener instanceof NativeAdListener) ((NativeAdListener) listener).onMediaDownloaded(this);
    }

    public String getAdHeadline() { return isAdLoaded() ? "Audience Network native " + placementId : null; }
    public String getAdBodyText() { return isAdLoaded() ? "Stand-in native ad" : null; }
    public String getAdCallToAction() { return isAdLoaded() ? "Open" : null; }
    public String getAdvertiserName() { return "Stand-in"; }
    public String getSponsoredTranslation() { return "Sponsored"; }
    public Image getAdIcon() { return null; }
    public boolean hasCallToAction() { return true; }

    public void registerViewForInteraction(android.view.View view, MediaView media, android.widget.ImageView icon, java.util.List<android.view.View> clickable) { register(view, clickable); }

    private void register(View view, List<View> views) {
        clickable = views;
        if (views != null) for (View v : views) v.setOnClickListener(x -> { if (listener != null) listener.onAdClicked(this); });
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (clickable != null) for (View v : clickable) v.setOnClickListener(null);
        clickable = null;
    }

    public static final class Image {
        private final String url;
        public Image(String url) { this.url = url; }
        public String getUrl() { return url; }
        @Override public String toString() { return url; }
    }

    public interface NativeLoadAdConfig {}

    public class NativeLoadAdConfigBuilder implements NativeLoadAdConfig {
        public NativeLoadAdConfigBuilder withAdListener(NativeAdListener l) { listener = l; return this; }
        public NativeLoadAdConfigBuilder withBid(String b) { return this; }
        public NativeLoadAdConfig build() { return this; }
    }
}
