/*
 * Wraps one loaded HMS NativeAd and fills a publisher layout with it. bindView finds the layout's
 * root view by NativeViewIds.nativeRoot and moves it inside a new HMS NativeView. It then
 * registers each optional child view with the NativeView and copies the ad's assets into them.
 * Last, it attaches the ad and runs a hook that subclasses can override. The other methods report
 * identity, format and settings to the mediator, and destroy releases the SDK ad.
 */
package adapter.huawei.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;
import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import java.util.UUID;

import adapter.huawei.NativeViewIds;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.provider.NativeAd2;

public class HuaweiNativeAd implements NativeAd2 {

    /**
     * A random UUID for each wrapper, so two wrappers around the same ad still return different
     * ids.
     */
    public final String uniqueId = UUID.randomUUID().toString();
    public final String adSlot;
    public NativeAd nativeAd;
    /**
     * Set by bindView and read by releaseView. It stays null until bindView gets past its null
     * checks.
     */
    public NativeAdView adView;
    public AdLoadListener adCallback;

    public ConfigHolder adInfo;

    public HuaweiNativeAd(NativeAd nativeAd, AdLoadListener adCallback, ConfigHolder adInfo, String adSlot) {
        this.nativeAd = nativeAd;
        this.adCallback = adCallback;
        this.adInfo = adInfo;
        this.adSlot = adSlot;
    }

    /**
     * Returns without changes when the ad, context or target is null, or when the layout has no
     * view with the root id.
     */
    @Override
    public void bindView(Context context, NativeAdView targetView) {
        if (nativeAd == null) {
            return;
        }
        if (context == null || targetView == null) {
            return;
        }
        View nativeView = null;
        // Assigned before the root lookup, so a bind that finds no root still records this target.
        adView = targetView;
        nativeView = targetView.findViewById(NativeViewIds.nativeRoot);

        if (nativeView == null) {
            return;
        }
        // Clearing the target and the root's current parent detaches the root, so it can be added
        // to the NativeView. Android's addView throws IllegalStateException for a view that still
        // has a parent. The parent may be the target itself.
        targetView.removeAllViews();
        ViewGroup parent = (ViewGroup) nativeView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        NativeView adNativeView = new NativeView(context);
        adNativeView.addView(nativeView);
        targetView.addView(adNativeView);

        bindViews(context, targetView, adNativeView);

        // The ad is attached only after every child view has been registered, so the SDK sees the
        // full set of asset views.
        adNativeView.setNativeAd(nativeAd);
        onViewBound(context, targetView, adNativeView);
    }

    /**
     * Each child view is optional, and a lookup that returns null skips that asset. Views are
     * registered first and filled afterwards. A missing asset sets its view to INVISIBLE, which
     * keeps the space, except the icon, which is set to GONE and collapses.
     */
    public void bindViews(Context context, NativeAdView targetView, NativeView adNativeView) {
        // The media slot is emptied and given a new MediaView that fills it, so binding again does
        // not stack media views.
        FrameLayout adMedia = adNativeView.findViewById(NativeViewIds.media);
        if (adMedia != null) {
            adMedia.removeAllViews();
            MediaView mMediaView = new MediaView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adMedia.addView(mMediaView, layoutParams);
            adNativeView.setMediaView(mMediaView);
            mMediaView.setMediaContent(nativeAd.getMediaContent());
        }

        TextView titleView = adNativeView.findViewById(NativeViewIds.title);
        if (titleView != null) {
            adNativeView.setTitleView(titleView);
            titleView.setText(nativeAd.getTitle());
        }

        TextView descriptionView = adNativeView.findViewById(NativeViewIds.description);
        if (descriptionView != null) {
            adNativeView.setDescriptionView(descriptionView);
        }
        TextView callToAction = adNativeView.findViewById(NativeViewIds.callToAction);
        if (callToAction != null) {
            adNativeView.setCallToActionView(callToAction);
        }

        ImageView iconImage = adNativeView.findViewById(NativeViewIds.icon);
        if (iconImage != null) {
            adNativeView.setIconView(iconImage);
        }

        TextView priceView = adNativeView.findViewById(NativeViewIds.price);
        if (priceView != null) {
            adNativeView.setPriceView(priceView);
        }

        RatingBar scoreView = adNativeView.findViewById(NativeViewIds.rating);
        if (scoreView != null) {
            adNativeView.setRatingView(scoreView);
        }

        TextView adSourceView = adNativeView.findViewById(NativeViewIds.adSource);
        if (adSourceView != null) {
            adNativeView.setAdSourceView(adSourceView);
        }

        // Clicking the close view calls the stored load listener's onAdReady with false and then
        // closes the target view.
        View closeView = adNativeView.findViewById(NativeViewIds.close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adCallback.onAdReady(HuaweiNativeAd.this, false);
                    targetView.close();
                }
            });
        }

        if (descriptionView != null) {
            if (nativeAd.getDescription() == null) {
                descriptionView.setVisibility(View.INVISIBLE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(nativeAd.getDescription());
            }
        }
        if (callToAction != null) {
            if (nativeAd.getCallToAction() == null) {
                callToAction.setVisibility(View.INVISIBLE);
            } else {
                callToAction.setVisibility(View.VISIBLE);
                callToAction.setText(nativeAd.getCallToAction());
            }
        }
        if (iconImage != null) {
            if (nativeAd.getIcon() == null) {
                iconImage.setVisibility(View.GONE);
            } else {
                iconImage.setImageDrawable(nativeAd.getIcon().getDrawable());
                iconImage.setVisibility(View.VISIBLE);
            }
        }

        if (priceView != null) {
            if (nativeAd.getPrice() == null) {
                priceView.setVisibility(View.INVISIBLE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(nativeAd.getPrice());
            }
        }

        if (scoreView != null) {
            if (nativeAd.getRating() == null) {
                scoreView.setVisibility(View.INVISIBLE);
            } else {
                // getRating returns a Double, and floatValue narrows it to the float that
                // RatingBar takes.
                scoreView.setRating(nativeAd.getRating().floatValue());
                scoreView.setVisibility(View.VISIBLE);
            }
        }

        if (adSourceView != null) {
            if (nativeAd.getAdSource() == null) {
                adSourceView.setVisibility(View.INVISIBLE);
            } else {
                adSourceView.setText(nativeAd.getAdSource());
                adSourceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs after the ad is attached to the NativeView, and is empty here, so subclasses can
     * override it to adjust the bound views.
     */
    public void onViewBound(Context context, NativeAdView targetView, NativeView adNativeView) {
    }

    @Override
    public void destroy() {
        // Does nothing when no ad is held. The wrapper's fields are not cleared.
        if (null != nativeAd) {
            nativeAd.destroy();
        }
    }

    @Override
    public String getPlatform() {
        return "huawei";
    }

    @Override
    public String getSourcePlatform() {
        return getPlatform();
    }

    @Override
    public String getSdkPackage() {
        return "com.huawei.hms.ads";
    }

    @Override
    public String getExtraInfo() {
        return "";
    }


    @Override
    public String getExtraTag() {
        return "";
    }

    /**
     * Builds a new AdSettings on each call. The key is the slot when it is non-null, and the
     * extras copy the config headers when a config exists. With both null, an empty settings
     * object is returned.
     */
    @Override
    public AdSettings getStatus() {
        AdSettings adSettings = new AdSettings();
        if (this.adSlot != null) {
            adSettings.setKey(this.adSlot);
        }
        ConfigHolder adInfo = this.adInfo;
        if (adInfo != null) {
            adSettings.extras.putAll(adInfo.getHeaders());
        }
        return adSettings;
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
    public NativeAd getRawAd() {
        return nativeAd;
    }


    /**
     * Called from the loader's click handler. It does nothing before a bind, because adView is
     * still null then.
     */
    public void releaseView() {
        if (adView != null) {
            adView.onAdClicked();
        }
    }

}
