/*
 * Wraps one loaded Pangle banner for the mediation layer and relays SDK interaction events to the
 * listener given at load time. It places the banner view, centered, in a host container at the
 * loaded size converted from dp to pixels. Each instance gets a random UUID as its unique id. The
 * pendingImpression flag is shared between this object and the interaction listener, so the show
 * event is forwarded at most once per wrapper. Events are only relayed after renderInto has run,
 * because that is where the listener is attached.
 */
package melneVex;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;

import java.util.UUID;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.provider.BannerAd;

public final class BannerAdWrapper implements BannerAd {
    public final PAGBannerAd bannerAd;
    public ConfigHolder adSlot;
    public final PAGBannerSize bannerSize;
    public final AdLoadListener callback;
    public final String instanceId;
    /**
     * Starts true and is cleared on the first show event; nothing here sets it back.
     */
    public boolean pendingImpression;

    public BannerAdWrapper(PAGBannerAd bannerAd, ConfigHolder adSlot, PAGBannerSize bannerSize, AdLoadListener
        callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bannerAd, "bannerAd");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bannerSize, "bannerSize");
        this.bannerAd = bannerAd;
        this.adSlot = adSlot;
        this.bannerSize = bannerSize;
        this.callback = callback;
        this.pendingImpression = true;
        String uuid = UUID.randomUUID().toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        this.instanceId = uuid;
    }

    public static final boolean isPendingImpression(BannerAdWrapper wrapper) {
        return wrapper.pendingImpression;
    }

    public static final AdLoadListener callbackOf(BannerAdWrapper wrapper) {
        return wrapper.callback;
    }

    public static final void setPendingImpression(BannerAdWrapper wrapper, boolean pending) {
        wrapper.pendingImpression = pending;
    }

    @Override
    public AdSettings getStatus() {
        // Without a slot there is no status at all; otherwise only the slot's headers are copied
        // into a fresh AdSettings.
        ConfigHolder slot = this.adSlot;
        if (slot != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(slot.getHeaders());
            return settings;
        } else {
            return null;
        }
    }

    @Override
    public void load() {
        try {
            // Destroys the wrapped SDK banner; the final bannerAd field keeps referring to it
            // afterwards.
            this.bannerAd.destroy();
        } catch (Throwable e) {
            // failures while destroying the banner are ignored
        }
    }

    @Override
    public void renderInto(Context context, FrameLayout container) {
        if (container == null) {
            return;
        }
        // Clearing the container first keeps a single banner in it when the same host is reused.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Re-attached on every render; every listener instance reads the same pendingImpression
        // flag, so rendering twice still reports only one show.
        this.registerInteractionListener();
        View view = this.bannerAd.getBannerView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.dpToPx(context, this.bannerSize.getWidth
            ()), this.dpToPx(context, this.bannerSize.getHeight()));
        // 17 is Gravity.CENTER, which centers the banner when the container is larger than it.
        params.gravity = 17;
        container.addView(view, params);
    }

    @Override
    public String getDescription2() {
        return this.getTitle2();
    }

    @Override
    public String getUniqueId() {
        return this.instanceId;
    }

    /**
     * Converts density-independent pixels using the display metrics, truncating toward zero; on a
     * 2.0-density screen 320 becomes 640 and 50 becomes 100. Without a context the dp value is
     * returned unscaled.
     */
    public final int dpToPx(Context context, int dp) {
        if (context == null) {
            return dp;
        }
        else {
            return ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((float) dp), context.getResources().getDisplayMetrics
                ()));
        }
    }

    @Override
    public PAGBannerAd getRawAd() {
        return this.bannerAd;
    }

    public final void registerInteractionListener() {
        this.bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Clicks are forwarded every time, unlike the show event.
                AdLoadListener listener = BannerAdWrapper.callbackOf(BannerAdWrapper.this);
                if (listener != null) {
                    listener.onAdClicked(BannerAdWrapper.this);
                }
            }

            @Override
            public void onAdDismissed() {
                AdLoadListener listener = BannerAdWrapper.callbackOf(BannerAdWrapper.this);
                if (listener != null) {
                    listener.onAdReady(BannerAdWrapper.this, true);
                }
            }

            @Override
            public void onAdShowed() {
                // only the first impression is reported
                if (!BannerAdWrapper.isPendingImpression(BannerAdWrapper.this)) {
                    return;
                }
                // Cleared before forwarding, so a repeated show from the SDK returns early above.
                BannerAdWrapper.setPendingImpression(BannerAdWrapper.this, false);
                AdLoadListener listener = BannerAdWrapper.callbackOf(BannerAdWrapper.this);
                if (listener != null) {
                    listener.onAdClosed(BannerAdWrapper.this);
                }
            }
        });
    }

    @Override
    public String getTitle2() {
        // Fixed network identifiers: the title doubles as the description, and getIconUrl returns
        // the SDK package name rather than a URL.
        return "pangle";
    }

    @Override
    public String getIconUrl() {
        return "com.bytedance.sdk";
    }

    @Override
    public String getFormat() {
        return "banner";
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public String getCallToAction() {
        return "";
    }
}
