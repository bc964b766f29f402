/*
 * Wraps a loaded Facebook NativeAd for the mediator and renders it into a NativeAdView built from
 * a predefined layout. bindView moves the layout's container view into a fresh NativeAdLayout.
 * bindViews then fills the title, body, icon, call-to-action, media and AdChoices views by id and
 * registers them for clicks. The bound view is kept so clicks reported by the loader's listener
 * can be forwarded to it, and the close button reports the ad as finished before closing the view.
 * destroy releases both the SDK ad and the MediaView created during binding.
 */
package app.ads.facebook.nativead;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.feature.ad.mediation.facebook.adapter.AdViewIds;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.provider.NativeAd2;

public class FacebookNativeAd implements NativeAd2 {
  /**
   * Random per instance, so each loaded ad has its own id.
   */
  public final String uniqueId = UUID.randomUUID().toString();
  public final NativeAd nativeAd;
  public final AdLoader2.AdLoadListener listener;
  /**
   * Supplies headers for getStatus; when it is null, getStatus returns null.
   */
  public ConfigHolder handler;
  /**
   * Set by bindView and used by onAdClicked; it stays null until the ad is bound.
   */
  public NativeAdView nativeAdView;
  /**
   * Created in bindViews when the layout has a media container, and released in destroy.
   */
  public MediaView mediaView;

  public FacebookNativeAd(NativeAd nativeAd, AdLoader2.AdLoadListener listener,
      ConfigHolder handler) {
    this.nativeAd = nativeAd;
    this.listener = listener;
    this.handler = handler;
  }

  @Override
  public AdSettings getStatus() {
    ConfigHolder handler = this.handler;
    if (handler != null) {
      AdSettings settings = new AdSettings();
      settings.extras.putAll(handler.getHeaders());
      return settings;
    }
    return null;
  }

  @Override
  public String getOrgPlatform() {
    String networkName = getPlatform();
    return networkName;
  }

  @Override
  public String getPlatform() {
    return "facebook";
  }

  @Override
  public String getSdkPackage() {
    return "com.facebook.ads";
  }

  @Override
  public String getFormat() {
    return "native";
  }

  @Override
  public String getActionText() {
    return null;
  }

  @Override
  public String getCallToAction() {
    return null;
  }

  @Override
  public String getUniqueId() {
    return this.uniqueId;
  }

  @Override
  public NativeAd getRawAd() {
    return this.nativeAd;
  }

  /**
   * Static accessor that the close button's anonymous listener uses to reach this ad's load
   * listener.
   */
  public static AdLoader2.AdLoadListener listenerOf(FacebookNativeAd bannerAd) {
    return bannerAd.listener;
  }

  @Override
  public void bindView(Context context, NativeAdView adView) {
    // Binding needs all three of the SDK ad, a context and a view; if any is null, nothing
    // happens.
    if ((this.nativeAd != null) && (context != null) && (adView != null)) {
      this.nativeAdView = adView;

      // 查找xml中提前定义好的根view指针
      View bannerNativeAdContainer =
          adView.findViewById(AdViewIds.nativeAdContainer);
      // A layout without the container id is left untouched.
      if (bannerNativeAdContainer == null) {
        return;
      }
      // adView is cleared first, so it holds only the new NativeAdLayout afterwards.
      adView.removeAllViews();
      // The container must leave its old parent before it can join the NativeAdLayout, since an
      // Android view can have only one parent. Clearing that parent removes the container's
      // siblings along with it.
      ViewGroup parent = (ViewGroup) bannerNativeAdContainer.getParent();
      if (parent != null) {
        parent.removeAllViews();
      }
      NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
      // 将bannerNativeAdContainer放在nativeAdLayout
      nativeAdLayout.addView(bannerNativeAdContainer);
      // 将nativeAdLayout放在nativeContainer
      adView.addView(nativeAdLayout);

      // Views are looked up inside the new NativeAdLayout, which now holds the container.
      bindViews(context, adView, nativeAdLayout);
    }
  }

  /**
   * Unregistering before destroying releases the views registered for clicks. The MediaView field
   * is nulled, so a second call skips it.
   */
  @Override
  public void destroy() {
    if (nativeAd != null) {
      nativeAd.unregisterView();
      nativeAd.destroy();
    }
    if (mediaView != null) {
      mediaView.destroy();
      mediaView = null;
    }
  }

  /**
   * Called from the loader's click callback; it does nothing before bindView has run.
   */
  public void onAdClicked() {
    if (nativeAdView != null) {
      nativeAdView.onAdClicked();
    }
  }

  /**
   * Clears any earlier registration first, so the ad can be rebound to a new view tree.
   */
  public final void bindViews(Context context, NativeAdView adView, NativeAdLayout nativeAdLayout) {
    nativeAd.unregisterView();

    FrameLayout adMediaView = (FrameLayout) nativeAdLayout.findViewById(
        AdViewIds.mediaContainer
    );
    if (adMediaView != null) {
      // Old media is removed, and a new MediaView is stretched to fill the container in both
      // directions.
      adMediaView.removeAllViews();

      // 创建MediaView
      mediaView = new MediaView(context);
      ViewGroup.LayoutParams mediaViewParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
      );
      adMediaView.addView(mediaView, mediaViewParams);
    }

    ImageView adIconView = (ImageView) nativeAdLayout.findViewById(
        AdViewIds.icon
    );
    TextView adTitleView = (TextView) nativeAdLayout.findViewById(
        AdViewIds.title
    );
    TextView adBodyView = (TextView) nativeAdLayout.findViewById(
        AdViewIds.body
    );
    TextView actionButtonView = (TextView) nativeAdLayout.findViewById(
        AdViewIds.callToAction
    );
    ViewGroup adOptionsContainer = (ViewGroup) nativeAdLayout.findViewById(AdViewIds.adOptionsContainer);
    View closeButton = nativeAdLayout.findViewById(
        AdViewIds.closeButton);
    if (closeButton != null) {
      // Close reports the ad as done with a false flag through onAdReady, then closes the view.
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listenerOf(FacebookNativeAd.this).onAdReady(
              FacebookNativeAd.this, false
          );
          adView.close();
        }
      });
    }

    if (actionButtonView != null) {
      actionButtonView.setText(nativeAd.getAdCallToAction());
    }

    // A missing icon hides its view with GONE, which frees the icon's space.
    if (adIconView != null) {
      if (nativeAd.getAdIcon() == null) {
        adIconView.setVisibility(View.GONE);
      } else {
        adIconView.setImageURI(Uri.parse(nativeAd.getAdIcon().toString()));
        adIconView.setVisibility(View.VISIBLE);
      }
    }

    if (adTitleView != null) {
      if (nativeAd.getAdHeadline() == null) {
        adTitleView.setVisibility(View.GONE);
      } else {
        adTitleView.setVisibility(View.VISIBLE);
        adTitleView.setText(nativeAd.getAdHeadline());
      }
    }

    // A missing body or call-to-action uses INVISIBLE rather than GONE, so the layout keeps its
    // space.
    if (adBodyView != null) {
      if (nativeAd.getAdBodyText() == null) {
        adBodyView.setVisibility(View.INVISIBLE);
      } else {
        adBodyView.setVisibility(View.VISIBLE);
        adBodyView.setText(nativeAd.getAdBodyText());
      }
    }

    if (actionButtonView != null) {
      if (nativeAd.getAdCallToAction() == null) {
        actionButtonView.setVisibility(View.INVISIBLE);
      } else {
        actionButtonView.setVisibility(View.VISIBLE);
        actionButtonView.setText(nativeAd.getAdCallToAction());
      }
    }

    // A fresh AdOptionsView replaces whatever the container held.
    if (adOptionsContainer != null) {
      adOptionsContainer.removeAllViews();
      AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
      adOptionsContainer.addView(adOptionsView);
    }

    // Title, call-to-action, body and media are clickable. The icon is passed to the SDK
    // separately, and the close button is not in the list.
    List<View> clickableViews = new ArrayList<>();
    if (adTitleView != null) {
      clickableViews.add(adTitleView);
    }

    if (actionButtonView != null) {
      clickableViews.add(actionButtonView);
    }

    if (adBodyView != null) {
      clickableViews.add(adBodyView);
    }

    if (mediaView != null) {
      clickableViews.add(mediaView);
    }

    // The icon view may be null when the layout lacks it.
    nativeAd.registerViewForInteraction(nativeAdLayout, mediaView, adIconView, clickableViews);
  }
}
