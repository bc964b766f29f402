/*
 * Wraps one loaded SDK ad as the mediator's NativeAd2 and renders it into a host NativeAdView.
 * bindView moves the host's adRoot template into a new NativeAdView2. renderAdViews then fills the
 * title, description, button text and a video media slot, lets NativeAdLoader2 bind the views, and
 * notifies the loader of the show. Click and reward events from the wrapper and the action view go
 * to the callback and the host view. destroy drops the view and callback references, so later
 * events reach neither.
 */
package app.core.module.ad.flatads.adapter.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrono.sdk.response.Ad;
import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

import app.core.module.ad.flatads.adapter.AdViewIds;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.provider.NativeAd2;
import t.n.a.ads.FlatAdListener;
import app.ad.NativeAdLoader2;
import ad.banner.view.NativeAdView2;
import ad.banner.view.VideoAdView;

/**
 * TorroNo 原生广告实例。
 */
public final class TorroNoNativeAd implements NativeAd2 {
    public final Ad adContent;
    public final NativeAdLoader2 adLoader;
    /**
     * Host view recorded by bindView; renderAdViews requires it to be set, and the click handlers
     * read it at event time.
     */
    public NativeAdView nativeAdView;
    /**
     * Wrapper created by bindView that holds the template; destroy calls markDestroyed on it.
     */
    public NativeAdView2 adView;
    public ConfigHolder configHolder;
    /**
     * Random UUID generated per instance and returned by getUniqueId.
     */
    public final String uniqueId;
    /**
     * Nulled by destroy; every forwarding path checks it before use.
     */
    public AdLoader2.AdLoadListener callback;

    public TorroNoNativeAd(Ad adContent, NativeAdLoader2 adLoader, AdLoader2.AdLoadListener listener, ConfigHolder configHolder) {
        Intrinsics.checkNotNullParameter(adContent, "adContent");
        Intrinsics.checkNotNullParameter(adLoader, "adLoader");
        this.adContent = adContent;
        this.adLoader = adLoader;
        this.callback = listener;
        this.configHolder = configHolder;
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        this.uniqueId = uuid;
    }

    /**
     * Static accessors that let the anonymous listener read the current fields when an event
     * fires, rather than the values at bind time.
     */
    public static final NativeAdView getNativeAdView(TorroNoNativeAd nativeAd) {
        return nativeAd.nativeAdView;
    }

    public static final AdLoader2.AdLoadListener getCallback(TorroNoNativeAd nativeAd) {
        return nativeAd.callback;
    }

    /**
     * Copies the ConfigHolder's headers into a new AdSettings extras map; with no ConfigHolder,
     * null is returned.
     */
    @Override
    public AdSettings getStatus() {
        ConfigHolder configHolder = this.configHolder;
        if (configHolder != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(configHolder.getHeaders());
            return settings;
        }
        return null;
    }

    @Override
    public void bindView(Context context, NativeAdView nativeAdView) {
        // A missing context or host means nothing is bound, and nativeAdView keeps its previous
        // value.
        if (context == null || nativeAdView == null) {
            return;
        }
        this.nativeAdView = nativeAdView;
        // The template is found before the host is cleared; if it is absent, the method returns
        // having only recorded the host.
        View findViewById = nativeAdView.findViewById(AdViewIds.adRoot);
        if (findViewById == null) {
            return;
        }
        // The host is emptied and then the template's own parent too, so the template has no
        // parent when it is added to the wrapper; adding a view that still has a parent throws
        // IllegalStateException.
        nativeAdView.removeAllViews();
        ViewParent parent = findViewById.getParent();
        ViewGroup viewGroup = null;
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        }
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        NativeAdView2 nativeAdView2 = new NativeAdView2(context);
        nativeAdView2.addView(findViewById);
        this.adView = nativeAdView2;
        nativeAdView.addView(nativeAdView2);
        // The template's innerContainer is emptied so children from an earlier bind do not remain.
        ViewGroup viewGroup2 = (ViewGroup) findViewById.findViewById(AdViewIds.innerContainer);
        if (viewGroup2 != null) {
            viewGroup2.removeAllViews();
        }
        NativeAdView2 nativeAdView22 = this.adView;
        // adView was just assigned above, so this check passes here.
        Intrinsics.checkNotNull(nativeAdView22);
        renderAdViews(context, nativeAdView22);
    }

    @Override
    public void destroy() {
        // Only view and callback references are cleared; the ad content and loader stay set.
        NativeAdView2 nativeAdView2 = this.adView;
        if (nativeAdView2 != null) {
            nativeAdView2.markDestroyed();
        }
        this.adView = null;
        this.nativeAdView = null;
        this.callback = null;
    }

    @Override
    public String getPlatform() {
        // Platform and source platform are both "torrono", and the format is "native"; the
        // mediator reads these identifiers through the NativeAd2 getters.
        return "torrono";
    }

    @Override
    public String getSourcePlatform() {
        return getPlatform();
    }

    @Override
    public String getSdkPackage() {
        return "com.torrono.sdk";
    }

    @Override
    public String getFormat() {
        return "native";
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public Ad getRawAd() {
        return this.adContent;
    }

    public String getPlacementId() {
        return "";
    }

    public String getRequestId() {
        return "";
    }

    /**
     * Must run after bindView has set nativeAdView, since checkNotNull below throws otherwise.
     */
    public final void renderAdViews(Context context, NativeAdView2 nativeAdView2) {
        // The media slot gets a fresh VideoAdView that fills it (-1 is MATCH_PARENT in both
        // directions); without the slot, the loader receives null as the media view.
        FrameLayout frameLayout = (FrameLayout) nativeAdView2.findViewById(AdViewIds.mediaLayout);
        VideoAdView videoAdView = null;
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            videoAdView = new VideoAdView(context);
            frameLayout.addView(videoAdView, new ViewGroup.LayoutParams(-1, -1));
        }
        TextView textView = (TextView) nativeAdView2.findViewById(AdViewIds.title);
        if (textView != null) {
            textView.setText(this.adContent.getTitle());
        }
        TextView textView2 = (TextView) nativeAdView2.findViewById(AdViewIds.desc);
        if (textView2 != null) {
            textView2.setText(this.adContent.getDesc());
        }
        final TextView textView3 = (TextView) nativeAdView2.findViewById(AdViewIds.button);
        if (textView3 != null) {
            textView3.setText(this.adContent.getAdBtn());
        }
        NativeAdLoader2 nativeAdLoader2 = this.adLoader;
        Intrinsics.checkNotNullExpressionValue(textView3, "tvBtn");
        NativeAdView nativeAdView = this.nativeAdView;
        Intrinsics.checkNotNull(nativeAdView);
        // The loader binds the wrapper with the video view, the icon ImageView and, as clickable
        // views, the button and the host.
        nativeAdLoader2.bindView(nativeAdView2, videoAdView, (ImageView) nativeAdView2.findViewById(AdViewIds.icon), null, CollectionsKt.listOf(new View[]{textView3, nativeAdView}));
        // A click on the actionView is routed to the static onAdClick below.
        View findViewById = nativeAdView2.findViewById(AdViewIds.actionView);
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TorroNoNativeAd.onAdClick(TorroNoNativeAd.this, view);
                }
            });
        }
        NativeAdView2 nativeAdView22 = this.adView;
        if (nativeAdView22 != null) {
            // Forwards the wrapper's click and reward events, reading callback and host through
            // the static accessors, so events after destroy reach nothing.
            nativeAdView22.setAdListener(new FlatAdListener() {
                @Override
                public void onAdClick() {
                    AdLoader2.AdLoadListener callback = TorroNoNativeAd.getCallback(TorroNoNativeAd.this);
                    if (callback != null) {
                        callback.onAdClicked(TorroNoNativeAd.this);
                    }
                    NativeAdView nativeAdView = TorroNoNativeAd.getNativeAdView(TorroNoNativeAd.this);
                    if (nativeAdView == null) {
                        return;
                    }
                    nativeAdView.onAdClicked();
                }

                @Override
                public void onAdReward() {
                    AdLoader2.AdLoadListener callback = TorroNoNativeAd.getCallback(TorroNoNativeAd.this);
                    if (callback != null) {
                        callback.onAdClosed(TorroNoNativeAd.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdError(int code, String error) {
                }

                @Override
                public void onAdFailed(int code, String error) {
                }
            });
        }
        // Reports the show to the loader once the views are filled and bound.
        this.adLoader.notifyShow();
    }

    /**
     * Click handler for the actionView: notifies the callback through onAdReady with false, then
     * closes the host view if one is still set.
     */
    public static final void onAdClick(TorroNoNativeAd torroNoNativeAd, View view) {
        Intrinsics.checkNotNullParameter(torroNoNativeAd, "this$0");
        AdLoader2.AdLoadListener adLoadListener = torroNoNativeAd.callback;
        if (adLoadListener != null) {
            adLoadListener.onAdReady(torroNoNativeAd, false);
        }
        NativeAdView nativeAdView = torroNoNativeAd.nativeAdView;
        if (nativeAdView == null) {
            return;
        }
        nativeAdView.close();
    }
}
