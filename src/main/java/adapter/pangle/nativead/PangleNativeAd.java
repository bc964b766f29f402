/*
 * Wraps one loaded native ad as a NativeAd2 and renders it into a host NativeAdView. bindView
 * finds a container by resource id, or by name through PangleAdapter.Companion, and makes it the
 * only child of the host view. bindAdView then fills the media, headline, body, call-to-action,
 * icon and logo slots from the ad data, collecting each filled view. It registers those views with
 * the SDK together with an interaction listener. The listener reports show, click and dismiss to
 * the AdLoadListener captured at load time. The shown and clicked flags make the first show and
 * the first click report only once per wrapper.
 */
package adapter.pangle.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import java.util.ArrayList;
import java.util.UUID;

import adapter.pangle.PangleAdapter;
import app.core.ad.mediator.adapter.pangle.R;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.mediator.provider.NativeAd2;
import app.core.util.ui.display.DimensionUtils;

public final class PangleNativeAd implements NativeAd2 {
    /**
     * A random UUID per wrapper, so two wrappers around the same ad still have different ids.
     */
    public final String uniqueId;
    public PAGNativeAd nativeAd;
    public AdRequest2 adapter;
    public AdLoader2.AdLoadListener listener;
    /**
     * Both flags start false, are set once by the interaction listener, and are never reset, even
     * when the ad is bound again.
     */
    public boolean shown;
    public boolean clicked;

    public PangleNativeAd(PAGNativeAd nativeAd, AdRequest2 adapter, AdLoader2.AdLoadListener listener) {
        String uuid = UUID.randomUUID().toString();
        uniqueId = uuid;
        this.nativeAd = nativeAd;
        this.adapter = adapter;
        this.listener = listener;
    }

    /**
     * Static accessors that the anonymous interaction listener uses to read and set the flags.
     */
    public static final boolean isClicked(PangleNativeAd ad) {
        return ad.clicked;
    }

    public static final boolean isShown(PangleNativeAd ad) {
        return ad.shown;
    }

    public static final void setClicked(PangleNativeAd ad, boolean clicked) {
        ad.clicked = clicked;
    }

    public static final void setShown(PangleNativeAd ad, boolean shown) {
        ad.shown = shown;
    }

    public final AdRequest2 getAdapter() {
        return adapter;
    }

    public final AdLoader2.AdLoadListener getListener() {
        return listener;
    }

    @Override
    public String getTitle2() {
        // A constant, not ad data; getDescription2 returns the same "pangle".
        return "pangle";
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public String getCallToAction() {
        return "";
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "com.bytedance.sdk";
    }

    @Override
    public AdSettings getStatus() {
        // Builds a new AdSettings on every call: the key comes from the request's extra, and the
        // loader's headers are merged into extras. With a null request, the key is null and no
        // headers are copied.
        ConfigHolder holder = adapter == null ? null : adapter.getLoader();
        AdSettings settings = new AdSettings();
        settings.setKey(adapter == null ? null : adapter.getExtra());
        if (holder != null) {
            settings.extras.putAll(holder.getHeaders());
        }
        return settings;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getFormat() {
        return "native";
    }

    @Override
    public Object getRawAd() {
        return nativeAd;
    }

    @Override
    public void bindView(Context activity, NativeAdView adView) {
        // Returns without touching adView when either argument is null.
        if (activity == null || adView == null) return;
        // The resource id is tried first, then the "ad_native" name from viewIds; if neither finds
        // a view, adView is left as it was.
        View pngContainer = adView.findViewById(R.id.nativeContainer);
        if (pngContainer == null) {
            pngContainer = PangleAdapter.Companion.findViewByName(adView, "ad_native");
            if (pngContainer == null) return;
        }
        // adView is cleared first, so a container that was its direct child no longer has a
        // parent. Otherwise, all of the container's siblings are removed from the old parent. A
        // view can have only one parent, and addView throws IllegalStateException for a view that
        // still has one.
        adView.removeAllViews();
        ViewGroup vParent = (ViewGroup) pngContainer.getParent();
        if (vParent != null) vParent.removeAllViews();
        adView.addView(pngContainer);
        bindAdView(adView);
    }

    public final void bindAdView(NativeAdView adView) {
        // Removes any click listener left on the root from an earlier use, so clicks go only
        // through the views registered below.
        adView.setOnClickListener(null);
        adView.setVisibility(View.VISIBLE);
        // Each slot that is filled goes into both lists; an empty or missing slot goes into
        // neither.
        ArrayList<View> clickableViews = new ArrayList<>();
        ArrayList<View> creativeViews = new ArrayList<>();
        // The media view is optional; when a container exists, the SDK media view fills it with
        // MATCH_PARENT (-1, -1) in both directions.
        ViewGroup mediaContainer = (ViewGroup) adView.findViewById(R.id.mediaContainer);
        if (mediaContainer == null) {
            mediaContainer = (ViewGroup) PangleAdapter.Companion.findViewByName(adView, "ad_media");
        }
        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
            PAGMediaView pagMediaView = nativeAd.getNativeAdData().getMediaView();
            mediaContainer.addView(pagMediaView, new FrameLayout.LayoutParams(-1, -1));
            clickableViews.add(pagMediaView);
            creativeViews.add(pagMediaView);
        }
        // Each remaining slot is looked up by resource id, then by name; a slot found by neither
        // stays null and is skipped below.
        ImageView iconView = (ImageView) adView.findViewById(R.id.appIcon);
        if (iconView == null) {
            iconView = (ImageView) PangleAdapter.Companion.findViewByName(adView, "ad_app_icon");
        }
        TextView headlineView = (TextView) adView.findViewById(R.id.headline);
        if (headlineView == null) {
            headlineView = (TextView) PangleAdapter.Companion.findViewByName(adView, "ad_headline");
        }
        TextView bodyView = (TextView) adView.findViewById(R.id.body);
        if (bodyView == null) {
            bodyView = (TextView) PangleAdapter.Companion.findViewByName(adView, "ad_body");
        }
        TextView ctaView = (TextView) adView.findViewById(R.id.callToAction);
        if (ctaView == null) {
            ctaView = (TextView) PangleAdapter.Companion.findViewByName(adView, "ad_call_to_action");
        }
        ViewGroup choicesContainer = (ViewGroup) adView.findViewById(R.id.choicesContainer);
        if (choicesContainer == null) {
            choicesContainer = (ViewGroup) PangleAdapter.Companion.findViewByName(adView, "ad_choices_container");
        }
        View closeView = adView.findViewById(R.id.close);
        if (closeView == null) {
            closeView = PangleAdapter.Companion.findViewByName(adView, "ad_close");
        }
        // The close button reports onAdReady with false and then closes the view; the SDK dismiss
        // path below passes true instead.
        if (closeView != null) closeView.setOnClickListener(v -> {
            listener.onAdReady(this, false);
            adView.close();
        });

        // Empty text makes the view INVISIBLE, which keeps its layout space and leaves it out of
        // the registered views; a missing icon uses GONE instead.
        if (!TextUtils.isEmpty(nativeAd.getNativeAdData().getTitle())) {
            if (headlineView != null) headlineView.setVisibility(View.VISIBLE);
            if (headlineView != null) headlineView.setText(nativeAd.getNativeAdData().getTitle());
            if (headlineView != null) {
                creativeViews.add(headlineView);
                clickableViews.add(headlineView);
            }
        } else {
            if (headlineView != null) headlineView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(nativeAd.getNativeAdData().getDescription())) {
            if (bodyView != null) bodyView.setVisibility(View.VISIBLE);
            if (bodyView != null) bodyView.setText(nativeAd.getNativeAdData().getDescription());
            if (bodyView != null) {
                creativeViews.add(bodyView);
                clickableViews.add(bodyView);
            }
        } else {
            if (bodyView != null) bodyView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(nativeAd.getNativeAdData().getButtonText())) {
            if (ctaView != null) ctaView.setVisibility(View.VISIBLE);
            if (ctaView != null) ctaView.setText(nativeAd.getNativeAdData().getButtonText());
            if (ctaView != null) {
                creativeViews.add(ctaView);
                clickableViews.add(ctaView);
            }
        } else {
            if (ctaView != null) ctaView.setVisibility(View.INVISIBLE);
        }

        // The icon is shown only when the item and its URL are both present. Glide loads the image
        // into the view asynchronously.
        final PAGImageItem icon = nativeAd.getNativeAdData().getIcon();
        if (icon != null && icon.getImageUrl() != null) {
            if (iconView != null) iconView.setVisibility(View.VISIBLE);
            if (iconView != null) {
                com.bumptech.glide.Glide.with(adView.getContext()).load(icon.getImageUrl()).into(iconView);
                creativeViews.add(iconView);
                clickableViews.add(iconView);
            }
        } else {
            if (iconView != null) iconView.setVisibility(View.GONE);
        }

        // The choices container is cleared even when there is no logo. A logo, when present, is
        // added as a square 30dp on each side, converted to pixels by DimensionUtils.dpToPx.
        if (choicesContainer != null) choicesContainer.removeAllViews();
        View adLogo = nativeAd.getNativeAdData().getAdLogoView();
        if (adLogo != null) {
            int otherSize = DimensionUtils.dpToPx(adView.getContext(), 30.0f);
            if (choicesContainer != null) choicesContainer.addView(adLogo, otherSize, otherSize);
        }

        // Every bindView call registers again with a new listener, but the shown and clicked flags
        // live on this wrapper, so later registrations report nothing for show or first click.
        nativeAd.registerViewForInteraction(adView, clickableViews, creativeViews, null,
                new PAGNativeAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        // Repeated show events after the first return here, so the listener hears
                        // about the show only once.
                        if (isShown(PangleNativeAd.this)) {
                            return;
                        }
                        setShown(PangleNativeAd.this, true);
                        PangleAdapter.Companion.log("native ad, " + (adapter == null ? null : adapter.getType()) + " ad show");
                        if (listener != null) {
                            listener.onAdClosed(PangleNativeAd.this);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        // Only the first click is forwarded to the listener and to
                        // adView.onAdClicked.
                        if (isClicked(PangleNativeAd.this)) {
                            return;
                        }
                        setClicked(PangleNativeAd.this, true);
                        PangleAdapter.Companion.log("native ad, " + (adapter == null ? null : adapter.getType()) + " ad click");
                        if (listener != null) {
                            listener.onAdClicked(PangleNativeAd.this);
                        }
                        adView.onAdClicked();
                    }

                    @Override
                    public void onAdDismissed() {
                        // Dismiss has no guard: every dismissal reports onAdReady with true and
                        // closes the host view.
                        PangleAdapter.Companion.log("native ad, " + (adapter == null ? null : adapter.getType()) + " ad click");
                        if (listener != null) {
                            listener.onAdReady(PangleNativeAd.this, true);
                        }
                        adView.close();
                    }
                });
    }

    @Override
    public void destroy() {
    }
}
