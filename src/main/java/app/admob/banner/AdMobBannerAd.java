/*
 * Wraps an already created AdMob AdView as the mediation layer's banner ad, so the mediator can
 * attach it to a container and ask which network served it. The banner adapter builds it with the
 * view, the request's ConfigHolder and the load listener. renderInto moves the view into a given
 * container and reports the first render to that listener. getDescription2 reads the loaded
 * response to name the mediated network and falls back to getTitle2.
 */
package app.admob.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Locale;
import java.util.UUID;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.provider.BannerAd;

public class AdMobBannerAd implements BannerAd {

    /**
     * The same view is re-parented on every renderInto call and returned as the raw ad.
     */
    public final AdView adView;
    /**
     * Read once per getStatus call into a local; when null, getStatus returns null rather than
     * empty settings.
     */
    public ConfigHolder delegate;
    public final AdLoadListener listener;

    public Boolean firstShow = Boolean.TRUE;

    /**
     * A random UUID made per instance and fixed for the wrapper's lifetime.
     */
    public final String uniqueId = UUID.randomUUID().toString();

    public AdMobBannerAd(AdView adView, ConfigHolder delegate, AdLoadListener listener) {
        this.adView = adView;
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public AdSettings getStatus() {
        ConfigHolder holder = delegate;
        if (holder != null) {
            // A fresh AdSettings is built on each call, with the holder's headers copied into its
            // extras map.
            AdSettings settings = new AdSettings();
            settings.extras.putAll(holder.getHeaders());
            return settings;
        }
        return null;
    }

    @Override
    public void load() {
        adView.destroy();
    }

    @Override
    public void renderInto(Context context, FrameLayout adViewContainer) {
        // Clearing the container first leaves the banner as its only child, replacing whatever was
        // shown there before.
        if (adViewContainer.getChildCount() > 0) {
            adViewContainer.removeAllViews();
        }
        // An Android view can have only one parent, and adding it while it is still attached
        // elsewhere throws IllegalStateException, so it is detached from any earlier container
        // first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adViewContainer.addView(adView);
        // The show is reported only on the first render
        if (firstShow) {
            firstShow = Boolean.FALSE;
            // The first render is reported through the listener's onAdClosed callback with this
            // wrapper as the argument.
            listener.onAdClosed(this);
        }
    }

    @Override
    public String getDescription2() {
        // When there is no response info or no adapter class name, the method falls back to
        // getTitle2.
        ResponseInfo responseInfo = adView.getResponseInfo();
        if (responseInfo != null) {
            String platform = responseInfo.getMediationAdapterClassName();
            if (platform != null) {
                // Locale.ROOT keeps lowercasing independent of the device locale; matching is by
                // substring, in this order. For example, a class name containing "AppLovin"
                // lowercases to contain "applovin" and returns "applovin", while a name matching
                // none of the five returns "admob".
                platform = platform.toLowerCase(Locale.ROOT);
                if (platform.contains("facebook")) {
                    return "facebook";
                }
                if (platform.contains("applovin")) {
                    return "applovin";
                }
                if (platform.contains("pangle")) {
                    return "pangle";
                }
                if (platform.contains("inmobi")) {
                    return "inmobi";
                }
                if (platform.contains("mintegral")) {
                    return "mintegral";
                }
            }
        }
        return getTitle2();
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public Object getRawAd() {
        return adView;
    }

    @Override
    public String getTitle2() {
        return "admob";
    }

    @Override
    public String getIconUrl() {
        return "com.google.android.gms.ads";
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
