/*
 * Wraps an Audience Network AdView as the mediation layer's BannerAd, with a random id per
 * instance and fixed "facebook"/"banner" metadata. BannerLoader builds it before the view loads
 * and hands it to listeners. Later, renderInto moves the view into a host FrameLayout, and
 * getStatus copies headers from the owning ConfigHolder.
 */
package app.ads.facebook.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;

import java.util.UUID;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.provider.BannerAd;

public class BannerAdItem implements BannerAd {

    public final AdView adView;
    public final String uniqueId;
    /**
     * Not final and may be null; getStatus then returns null rather than an empty AdSettings.
     */
    public ConfigHolder parentHolder;

    public BannerAdItem(AdView adView, ConfigHolder parent) {
        uniqueId = UUID.randomUUID().toString();
        this.adView = adView;
        this.parentHolder = parent;
    }

    @Override
    public AdSettings getStatus() {
        if (parentHolder != null) {
            AdSettings settings = new AdSettings();
            settings.extras.putAll(parentHolder.getHeaders());
            return settings;
        }
        return null;
    }

    @Override
    public void load() {
        // Calls destroy() on the wrapped view; the ad request itself is issued by BannerLoader,
        // not here.
        adView.destroy();
    }

    @Override
    public void renderInto(Context context, FrameLayout bannerView) {
        if (bannerView.getChildCount() > 0) {
            bannerView.removeAllViews();
        }

        // An Android view can have only one parent, so the AdView is detached from any earlier
        // container before addView, which would otherwise throw IllegalStateException.
        if (((ViewGroup) adView.getParent()) != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }
        bannerView.addView(adView);
    }

    @Override
    public String getTitle2() {
        return "facebook";
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public String getIconUrl() {
        return "com.facebook.ads";
    }

    @Override
    public String getFormat() {
        return "banner";
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public String getCallToAction() {
        return "";
    }

    @Override
    public Object getRawAd() {
        return adView;
    }
}
