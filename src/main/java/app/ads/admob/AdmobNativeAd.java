/*
 * Adapts a loaded Google Mobile Ads native ad to the mediator's NativeAd2 interface and renders it
 * into a container the caller supplies. bindView moves the container's content view into a new SDK
 * NativeAdView, registers and fills the asset views through populateViews, then hands the ad to
 * the SDK. The container reference is kept so releaseView can forward clicks to it, and it is
 * cleared when the container detaches or destroy runs. The other getters report fixed labels, the
 * mediation network that served the ad, and a random id per instance.
 */
package app.ads.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import java.util.Locale;
import java.util.UUID;

import app.ad.mediation.AdSettings;
import app.ad.mediation.ConfigHolder;
import app.ad.mediator.model.AdLoader2.AdLoadListener;
import app.ad.mediator.provider.NativeAd2;
import app.ads.layout.AdViewIds;

public class AdmobNativeAd implements NativeAd2 {

  /**
   * Set once by the constructor; bindView does nothing when it is null.
   */
  private final NativeAd nativeAd;// 广告源
  /**
   * SDK wrapper view that bindView builds anew on each bind; destroy releases it.
   */
  private com.google.android.gms.ads.nativead.NativeAdView adView;
  /**
   * Public, and cleared by destroy, after which a call-to-action click does nothing.
   */
  public AdLoadListener callback;
  /**
   * Set by bindView and cleared on detach or destroy; releaseView forwards only while it is still
   * set.
   */
  private NativeAdView nativeAdView;//baseAd的容器view
  /**
   * Random per instance, so two wrappers of the same ad still report different ids.
   */
  private final String uniqueId;
  private ConfigHolder handler;

  public AdmobNativeAd(NativeAd nativeAd, AdLoadListener listener, ConfigHolder handler) {
    this.uniqueId = UUID.randomUUID()
        .toString();
    this.nativeAd = nativeAd;
    this.callback = listener;
    this.handler = handler;
  }

  @Nullable
  @Override
  public AdSettings getStatus() {
    // Builds a new AdSettings on each call, with the handler's headers put into its extras;
    // without a handler the result is null.
    if (handler != null) {
      AdSettings settings = new AdSettings();
      settings.extras.putAll(handler.getHeaders());
      return settings;
    }
    return null;
  }

  @Override
  public void bindView(Context context, NativeAdView adView) {
    if (nativeAd == null || context == null || adView == null) {
      return;
    }

    // Stored before the content-view check, so a container that lacks the content view is still
    // remembered even though nothing is rendered.
    this.nativeAdView = adView;

    View contentView = adView.findViewById(AdViewIds.adlayout_native_content_view);
    if (contentView == null) {
      return;
    }

    // Empties the container before it receives the new wrapper, so a second bind replaces the
    // earlier SDK view instead of stacking on it.
    adView.removeAllViews();

    // A view can have only one parent, so the content view is detached from its current parent
    // before going into the wrapper; otherwise addView would throw.
    ViewGroup parent = (ViewGroup) contentView.getParent();
    if (parent != null) {
      parent.removeAllViews();
    }

    // The content view goes into the wrapper and the wrapper into the container first, so
    // populateViews finds the asset views under the wrapper; setNativeAd comes last so the SDK
    // sees the registered asset views.
    this.adView = new com.google.android.gms.ads.nativead.NativeAdView(context);
    this.adView.addView(contentView);
    adView.addView(this.adView);
    populateViews(context, this.adView);
    this.adView.setNativeAd(nativeAd);

    // A listener is added on every bind and removes itself on detach. Detaching drops the container
    // reference, so releaseView stops forwarding to it.
    adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {

      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        nativeAdView = null;
        v.removeOnAttachStateChangeListener(this);
      }
    });

    // The action view is looked up in the container; a click reports this ad to the callback with
    // a false flag and then closes the container.
    View ctaView = adView.findViewById(AdViewIds.adlayout_native_action_view);
    if (ctaView != null) {
      ctaView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (callback == null) {
            return;
          }
          callback.onAdReady(AdmobNativeAd.this, false);
          adView.close();
        }
      });
    }


  }


  @Override
  public void destroy() {
    // Releases the SDK ad and the wrapper view and drops both references, so later clicks and
    // releaseView calls no longer reach the container or callback.
    if (nativeAd != null) {
      nativeAd.destroy();
    }
    if (adView != null) {
      adView.destroy();
    }
    nativeAdView = null;
    callback = null;
  }

  @Override
  public String getTitle2() {
    return "admob";
  }

  @Override
  public String getDescription2() {
    String packageName;
    // Maps the mediation adapter class name to a short network label; for example, an adapter name
    // containing AppLovin lowercases to contain applovin and yields applovin. Checks run in the
    // listed order and the first match wins.
    ResponseInfo loadedAdapterResponseInfo = nativeAd.getResponseInfo();
    if (loadedAdapterResponseInfo != null) {
      packageName = loadedAdapterResponseInfo.getMediationAdapterClassName();
      if (packageName != null) {
        packageName = packageName.toLowerCase(Locale.ROOT);
        if (packageName.contains("facebook")) {
          return "facebook";
        } else if (packageName.contains("applovin")) {
          return "applovin";
        } else if (packageName.contains("pangle")) {
          return "pangle";
        } else if (packageName.contains("inmobi")) {
          return "inmobi";
        } else if (packageName.contains("mintegral")) {
          return "mintegral";
        }
      }
    }

    // No response info, no adapter name, or no match falls back to admob.
    return getTitle2();
  }

  @Override
  public String getFormat() {
    return "native";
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
    return "com.google.android.gms.ads";
  }


  @Override
  public String getUniqueId() {
    return uniqueId;
  }

  @Override
  public NativeAd getRawAd() {
    return nativeAd;
  }


  /**
   * Forwards the click to the container bound last; does nothing before any bind, or after detach
   * or destroy.
   */
  public void releaseView() {
    if (nativeAdView != null) {
      nativeAdView.onAdClicked();
    }
  }


  /**
   * Looks up each asset view inside the given wrapper, registers every one found with the SDK,
   * then fills it from the ad; views that are absent are skipped.
   */
  public final void populateViews(Context context, com.google.android.gms.ads.nativead.NativeAdView adView) {
    FrameLayout mediaPlaceholder = adView.findViewById(AdViewIds.media_view);
    if (mediaPlaceholder != null) {
      // Cleared first so repeated binds leave exactly one MediaView, which fills the placeholder
      // and is registered for the SDK to draw media into.
      mediaPlaceholder.removeAllViews();
      com.google.android.gms.ads.nativead.MediaView mediaView = new com.google.android.gms.ads.nativead.MediaView(context);
      mediaPlaceholder.addView(mediaView, new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));
      adView.setMediaView(mediaView);
    }

    TextView titleView = adView.findViewById(AdViewIds.ad_headline);
    if (titleView != null) {
      adView.setHeadlineView(titleView);
      titleView.setText(nativeAd.getHeadline());
    }
    TextView body = adView.findViewById(AdViewIds.ad_body);
    if (body != null) {
      adView.setBodyView(body);
    }
    TextView cta = adView.findViewById(AdViewIds.ad_call_to_action);
    if (cta != null) {
      adView.setCallToActionView(cta);
    }
    ImageView icon = adView.findViewById(AdViewIds.ad_image);
    if (icon != null) {
      adView.setIconView(icon);
    }
    TextView price = adView.findViewById(AdViewIds.ad_price);
    if (price != null) {
      adView.setPriceView(price);
    }
    RatingBar rating = adView.findViewById(AdViewIds.ad_stars);
    if (rating != null) {
      adView.setStarRatingView(rating);
    }
    TextView store = adView.findViewById(AdViewIds.ad_store);
    if (store != null) {
      adView.setStoreView(store);
    }
    TextView sponsor = adView.findViewById(AdViewIds.ad_advertiser);
    if (sponsor != null) {
      adView.setAdvertiserView(sponsor);
    }
    // A null asset hides its view with INVISIBLE, keeping its layout space; the icon alone uses
    // GONE and collapses.
    if (body != null) {
      if (nativeAd.getBody() == null) {
        body.setVisibility(View.INVISIBLE);
      } else {
        body.setVisibility(View.VISIBLE);
        body.setText(nativeAd.getBody());
      }
    }
    if (cta != null) {
      if (nativeAd.getCallToAction() == null) {
        cta.setVisibility(View.INVISIBLE);
      } else {
        cta.setVisibility(View.VISIBLE);
        cta.setText(nativeAd.getCallToAction());
      }
    }
    if (icon != null) {
      if (nativeAd.getIcon() == null) {
        icon.setVisibility(View.GONE);
      } else {
        icon.setImageDrawable(nativeAd.getIcon()
            .getDrawable());
        icon.setVisibility(View.VISIBLE);
      }
    }
    if (price != null) {
      if (nativeAd.getPrice() == null) {
        price.setVisibility(View.INVISIBLE);
      } else {
        price.setVisibility(View.VISIBLE);
        price.setText(nativeAd.getPrice());
      }
    }
    if (store != null) {
      if (nativeAd.getStore() == null) {
        store.setVisibility(View.INVISIBLE);
      } else {
        store.setVisibility(View.VISIBLE);
        store.setText(nativeAd.getStore());
      }
    }
    if (rating != null) {
      if (nativeAd.getStarRating() == null) {
        rating.setVisibility(View.INVISIBLE);
      } else {
        // The star rating is a Double and is narrowed to float for the RatingBar.
        rating.setRating(nativeAd.getStarRating()
            .floatValue());
        rating.setVisibility(View.VISIBLE);
      }
    }
    if (sponsor != null) {
      if (nativeAd.getAdvertiser() == null) {
        sponsor.setVisibility(View.INVISIBLE);
      } else {
        sponsor.setText(nativeAd.getAdvertiser());
        sponsor.setVisibility(View.VISIBLE);
      }
    }

  }
}
