/*
 * Adapts a Huawei BannerView to the mediator's BannerAd interface. getStatus reports the sdk key
 * and any extras headers, and renderInto moves the view into a host container. The remaining
 * getters return fixed labels for the Huawei banner format. Each wrapper gets a random UUID at
 * construction that stays fixed for its lifetime, so the mediator can tell loaded ads apart.
 */
package ads.huawei.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.provider.BannerAd;

import com.huawei.hms.ads.banner.BannerView;

import java.util.UUID;

public class BannerAdWrapper implements BannerAd {
    public BannerView bannerView;
    public AdLoader2.AdLoadListener loadCallback;
    public final String sdkKey;
    public ConfigHolder extras;
    /**
     * Generated once per instance, so two wrappers never share an id even when they come from the
     * same loader.
     */
    public final String uniqueId = UUID.randomUUID().toString();

    public BannerAdWrapper(BannerView bannerView, ConfigHolder extras, String sdkKey, AdLoader2.AdLoadListener loadCallback) {
        this.bannerView = bannerView;
        this.extras = extras;
        this.sdkKey = sdkKey;
        this.loadCallback = loadCallback;
    }

    /**
     * Builds a fresh AdSettings on each call. The key is set only when it is non-null, and the
     * extras' headers are copied into the new settings' extras map only when a holder is present.
     */
    @Override
    public AdSettings getStatus() {
        AdSettings status = new AdSettings();
        if (sdkKey != null) {
            status.setKey(sdkKey);
        }
        if (extras != null) {
            status.extras.putAll(extras.getHeaders());
        }
        return status;
    }

    @Override
    public void load() {
        bannerView.destroy();
    }

    /**
     * Empties the container first, then detaches the banner from any earlier parent. An Android
     * View can have only one parent, and addView throws IllegalStateException if the view already
     * has one. Detaching lets the same banner be rendered again into another container. The
     * context argument is not used.
     */
    @Override
    public void renderInto(Context context, FrameLayout container) {
        if(container.getChildCount() > 0){
            container.removeAllViews();
        }
        if(bannerView.getParent() != null){
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        container.addView(bannerView);
    }

    @Override
    public String getFormat() {
        return "banner";
    }

    @Override
    public String getTitle2() {
        return "huawei";
    }

    @Override
    public String getDescription2() {
        return getTitle2();
    }

    @Override
    public String getIconUrl() {
        return "com.huawei.hms.ads";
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
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Returns the underlying BannerView itself, for callers that need SDK-specific access.
     */
    @Override
    public Object getRawAd() {
        return bannerView;
    }
}
