/*
 * Wraps a loaded Facebook NativeBannerAd and renders it into a NativeAdView in the same way as the
 * full native wrapper, but with a banner media container and no icon view. bindView moves the
 * layout's container into a new NativeAdLayout. bindViews then fills the title, body,
 * call-to-action and AdChoices views, wires the close button and registers the clickable views.
 * The reported format is native_banner. destroy releases only the SDK ad, because the MediaView
 * made during binding is not kept.
 */
package app.ads.facebook.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.feature.ad.mediation.facebook.adapter.AdViewIds;
import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.provider.NativeAd2;

public class FacebookNativeBannerAd implements NativeAd2 {
  /**
   * Random per instance, so each loaded ad has its own id.
   */
  public final String uniqueId = UUID.randomUUID().toString();
  public final NativeBannerAd nativeBannerAd;
  public final AdLoader2.AdLoadListener listener;
  /**
   * Supplies headers for getStatus; when it is null, getStatus returns null.
   */
  public ConfigHolder handler;
  /**
   * Set by bindView and used by onAdClicked; it stays null until the ad is bound.
   */
  public NativeAdView nativeAdView;

  public FacebookNativeBannerAd(NativeBannerAd nativeBannerAd, AdLoader2.AdLoadListener listener,
      ConfigHolder handler) {
    this.nativeBannerAd = nativeBannerAd;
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
    String abcd = getPlatform();
    return abcd;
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
    return "native_banner";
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
  public NativeBannerAd getRawAd() {
    return this.nativeBannerAd;
  }

  /**
   * Static accessor that the close button's anonymous listener uses to reach this ad's load
   * listener.
   */
  public static AdLoader2.AdLoadListener listenerOf(FacebookNativeBannerAd bannerAd) {
    return bannerAd.listener;
  }

  @Override
  public void bindView(Context context, NativeAdView adView) {
    // Binding needs the SDK ad, a context and a view; if any is null, nothing happens.
    if (nativeBannerAd != null && context != null  && adView != null) {
      nativeAdView = adView;

      // 查找xml中提前定义好的根view指针
      View view = adView.findViewById(
          AdViewIds.nativeAdContainer
      );
      // A layout without the container id is left untouched.
      if (view == null) {
        return;
      }
      // The container must be detached before joining the NativeAdLayout, since a view can have
      // only one parent. Clearing its parent also removes its siblings.
      adView.removeAllViews();
      ViewGroup parent = (ViewGroup) view.getParent();
      if (parent != null) {
        parent.removeAllViews();
      }
      NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
      // 将view放在nativeAdLayout
      nativeAdLayout.addView(view);
      // 将nativeAdLayout放在nativeContainer
      adView.addView(nativeAdLayout);

      bindViews(context, adView, nativeAdLayout);
    }
  }

  /**
   * Unregisters the bound views before destroying the SDK ad; a null ad makes this a no-op.
   */
  @Override
  public void destroy() {
    if (nativeBannerAd != null) {
      nativeBannerAd.unregisterView();
      nativeBannerAd.destroy();
    }
  }

  /**
   * Called from click callbacks; it does nothing before bindView has run.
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
    nativeBannerAd.unregisterView();

    FrameLayout adMediaView = (FrameLayout)
        nativeAdLayout.findViewById(
            AdViewIds.bannerMediaContainer
        );
    // Stays null when the layout has no banner media container, and in that case null is passed to
    // registration.
    MediaView mediaView = null;
    if (adMediaView != null) {
      adMediaView.removeAllViews();

      // 创建MediaView
      mediaView = new MediaView(context);
      ViewGroup.LayoutParams mediaViewParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
      );
      adMediaView.addView(mediaView, mediaViewParams);
    }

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
          listenerOf(FacebookNativeBannerAd.this).onAdReady(
              FacebookNativeBannerAd.this, false
          );
          adView.close();
        }
      });
    }

    if (adTitleView != null) {
      if (nativeBannerAd.getAdHeadline() == null) {
        adTitleView.setVisibility(View.GONE);
      } else {
        adTitleView.setVisibility(View.VISIBLE);
        adTitleView.setText(nativeBannerAd.getAdHeadline());
      }
    }

    // A missing body or call-to-action uses INVISIBLE rather than GONE, so the layout keeps its
    // space.
    if (adBodyView != null) {
      if (nativeBannerAd.getAdBodyText() == null) {
        adBodyView.setVisibility(View.INVISIBLE);
      } else {
        adBodyView.setVisibility(View.VISIBLE);
        adBodyView.setText(nativeBannerAd.getAdBodyText());
      }
    }

    if (actionButtonView != null) {
      if (nativeBannerAd.getAdCallToAction() == null) {
        actionButtonView.setVisibility(View.INVISIBLE);
      } else {
        actionButtonView.setVisibility(View.VISIBLE);
        actionButtonView.setText(nativeBannerAd.getAdCallToAction());
      }
    }

    // A fresh AdOptionsView replaces whatever the container held.
    if (adOptionsContainer != null) {
      adOptionsContainer.removeAllViews();
      AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
      adOptionsContainer.addView(adOptionsView);
    }

    // Title, call-to-action, body and media are clickable; the close button is not in the list.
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

    // The layout, the MediaView (possibly null) and the clickable list are registered together.
    nativeBannerAd.registerViewForInteraction(nativeAdLayout, mediaView, clickableViews);
  }
}
