/*
 * Renders a native ad inside a frame view, showing either a video through a bound video controller
 * or a static center image. Clicks, impressions, errors and video events go to a listener, or to
 * the event tracker when no listener is set. Callers first call bindAdViews to hand over the
 * controller, cover image, info view and clickable children, then bindAdContent. bindAdContent
 * fills null fields, copies verification data into the session request, adds the info badge,
 * renders the content and attaches to the window. Touch-up events on any registered view pass
 * through handleTouch2 to dispatchClick, and the content's AdImpressed flag keeps impression
 * reporting to once per content across both attach callbacks.
 */
package ad.banner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrono.sdk.channel.channel.cylalix.action.FlatNativeAction;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.ui.view.AdInfoView;

import kotlin.Unit;

import java.util.List;

import t.n.a.ads.FlatAdListener;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;
import t.n.a.m.cylalix.media.MediaTracker;
import app.ad.params.NullFieldFiller;
import app.ad.params.RequestParams;
import ad.sdk.core.callback.AdViewCallback;
import ad.callback.VideoEventHelper;
import ad.support.CollectionUtils;

/**
 * Native ad view that also serves as the state callback for its video controller, which receives
 * it in renderContent.
 */
public class NativeAdView2 extends BaseRewardView implements AdViewCallback {
   public AdInfoView adInfoView;
   public VideoAdView adController;
   public FlatAdListener adListener;
   public boolean hasVideo;
   public final FlatNativeAction nativeAction;
   /**
    * Filled with the vendor key, verify URL and parameters in bindAdContent, which runs before
    * renderContent hands it to the action, so the data is present when video or static events are
    * created.
    */
   public final AdSessionRequest omSession = new AdSessionRequest();
   /**
    * Holds the needInfoView argument of bindAdViews; while it is true, addAdInfoView neither adds
    * nor rebinds an info view.
    */
   public boolean infoViewHidden;
   /**
    * A single listener instance is shared by this view and every clickable child, so a touch on
    * any of them ends in handleTouch2.
    */
   public final android.view.View.OnTouchListener touchListener = (view, event) -> handleTouch2(view, event);

   /**
    * Passed to createOmVideoEvent so the tracker it yields is handed to the video controller for
    * progress reporting.
    */
   private Unit onVideoOmEvent(MediaTracker tracker) {
      adController.setProgressTracker(tracker);
      return null;
   }

   /**
    * Click handler chosen when hasVideo is true: runs the action's click step, then notifies the
    * listener or records a listener-less click.
    */
   private void onAdClickNative(String source) {
      if (nativeAction != null) {
         nativeAction.clickAction();
      }
      if (adListener != null) {
         adListener.onAdClick();
      } else {
         EventTrack.INSTANCE.trackWithoutListener("onAdClick", "native");
      }
   }

   /**
    * Click handler chosen when hasVideo is false; it performs the same steps as onAdClickNative.
    */
   private void onAdClickFallback(String source) {
      if (nativeAction != null) {
         nativeAction.clickAction();
      }
      if (adListener != null) {
         adListener.onAdClick();
      } else {
         EventTrack.INSTANCE.trackWithoutListener("onAdClick", "native");
      }
   }

   public NativeAdView2(Context context) {
      this(context, null);
   }

   public NativeAdView2(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public NativeAdView2(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      // The unit type is passed into the event parameters built on every touch.
      this.adUnitType = "native";
      this.nativeAction = FlatNativeAction.Companion.a(this);
   }

   @Override
   public void onAdError(int code, String msg) {
      if (adListener != null) {
         adListener.onAdError(code, msg);
      } else {
         EventTrack.INSTANCE.trackWithoutListener("onRenderFail", "native");
      }
   }

   /**
    * Every ACTION_UP records a raw touch, but the counted touch only fires after a 500 ms gap; a
    * click stored at 10000 and an up at 10300 records just the raw one. Returning false lets other
    * touch handling continue.
    */
   private boolean handleTouch2(View view, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
         EventTrack.INSTANCE.trackTouchNo(getShowTypeName(this.showType), RequestParams.buildAdEventParams(this.adUnitType, adContent, getId()));
         // A touch is only tracked when more than 500 ms passed since the previous click
         if (adContent.getClickedTime() + 500 < System.currentTimeMillis()) {
            EventTrack.INSTANCE.trackTouch(getShowTypeName(this.showType), RequestParams.buildAdEventParams(this.adUnitType, adContent, getId()));
         }
         // The time is stored even when the counted touch was skipped, so a burst of fast taps
         // keeps the window from reopening.
         adContent.setClickedTime(System.currentTimeMillis());
         // The click is dispatched on every touch-up, independent of the 500 ms check.
         dispatchClick();
      }
      return false;
   }

   /**
    * Needs a non-null adController, which setupAdContent checks first. When showType is neither
    * value or the matching media is missing, nothing is bound and the showType field keeps its
    * value.
    */
   public final void renderContent(AdContent ad) {
      if (ad.showType != null) {
         adController.setAdsCacheType(getAdsCacheType());
         // A "video" ad with an empty URL does not match the static branch either, since that
         // branch also compares showType, so it renders nothing here.
         if (ad.showType.equals("video") && ad.video != null && !TextUtils.isEmpty(ad.video.url)) {
            showType = "video";
            if (nativeAction != null) {
               nativeAction.createOmVideoEvent(omSession, this::onVideoOmEvent);
            }
            adController.setAdSateListener(this);
            adController.bindAd(ad, "native", true);
         } else if (ad.showType.equals("static") && !CollectionUtils.isEmpty(ad.image)) {
            showType = "static";
            if (nativeAction != null) {
               nativeAction.createOmNativeEvent(omSession);
            }
            adController.bindCenterImage(ad);
            // Stores the center image as the primary image for the base class.
            primaryImageView = adController.getCenterImage();
         }
      }
   }

   /**
    * Builds and binds a new info view on each call without storing it in adInfoView or adding it
    * to the layout.
    */
   public AdInfoView getAdInfoView() {
      AdInfoView adInfoView = new AdInfoView(getContext());
      adInfoView.bindAd(adContent, "native");
      return adInfoView;
   }

   public FlatAdListener getAdListener() {
      return adListener;
   }

   @Override
   public void onRenderSuccess(Drawable drawable) {
   }

   public final void setupAdContent(AdContent adContent) {
      if (adController != null) {
         renderContent(adContent);
      } else {
         // Without a controller there is nothing to play video in, so the view falls back to
         // static display.
         showType = "static";
      }
      // With no images in the stored content, a native event is created here even if renderContent
      // already created a video event.
      if (this.adContent != null && CollectionUtils.isEmpty(this.adContent.image) && nativeAction != null) {
         nativeAction.createOmNativeEvent(omSession);
      }
      renderAd();
   }

   /**
    * Must run before bindAdContent, since renderContent and addAdInfoView read the fields set
    * here.
    */
   public void bindAdViews(VideoAdView adController, ImageView coverView, AdInfoView info, List<View> clickable, boolean needInfoView) {
      this.secondaryImageView = coverView;
      this.adController = adController;
      this.adInfoView = info;
      this.infoViewHidden = needInfoView;
      setOnTouchListener(touchListener);
      for (View v : clickable) {
         v.setClickable(true);
         v.setOnTouchListener(touchListener);
      }
   }

   public void resumeVideo() {
      // Plays only for video content with a non-empty URL; in every other case nothing happens.
      if (adController != null && adContent != null && adContent.showType.equals("video") && adContent.video != null && !TextUtils.isEmpty(adContent.video.url)) {
         adController.play();
      }
   }

   public void bindAdContent(AdContent ad) {
      // A null ad skips filling, is still stored, and ends the method at the next check.
      if (ad != null) {
         NullFieldFiller.INSTANCE.fillNullFields(ad);
      }
      setAdContent(ad);
      if (adContent == null) {
         return;
      }
      if (adContent.cylaLixInfo != null) {
         omSession.setVendorKey(adContent.cylaLixInfo.vendorKey);
         omSession.setVerifyUrl(adContent.cylaLixInfo.verifyUrl);
         omSession.setVerificationParameters(adContent.cylaLixInfo.verificationParameters);
      }
      // Depends only on the video URL, not on showType, and later selects the click handler in
      // dispatchClick.
      this.hasVideo = adContent.video != null && !TextUtils.isEmpty(adContent.video.url);
      addAdInfoView();
      setupAdContent(adContent);
      attachToWindow();
   }

   public void addAdInfoView() {
      if (infoViewHidden) {
         return;
      }
      if (adInfoView == null) {
         AdInfoView view = new AdInfoView(getContext());
         view.bindAd(adContent, "native");
         // The badge is sized to its content and placed in the top end corner.
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
         params.gravity = Gravity.TOP | Gravity.END;
         addView(view, params);
         adInfoView = view;
      } else {
         adInfoView.bindAd(adContent, "native");
      }
   }

   @Override
   public void markDestroyed() {
      super.markDestroyed();
      if (adListener != null) {
         adListener.onAdShow();
      } else {
         EventTrack.INSTANCE.trackWithoutListener("onAdDestroy", "native");
      }
      // After the base class marks the view destroyed, the controller and the action are released.
      if (adController != null) {
         adController.release();
      }
      if (nativeAction != null) {
         nativeAction.destroyAction();
      }
   }

   public void setAdListener(FlatAdListener listener) {
      adListener = listener;
   }

   @Override
   public void onVideoError() {
      VideoEventHelper.trackError(this);
   }

   @Override
   public void onVideoComplete() {
      VideoEventHelper.trackComplete(this);
   }

   @Override
   public void onVideoProgress(long progress) {
   }

   /**
    * Unlike onWindowAttached this reports the impression without checking visibility; because both
    * set AdImpressed, whichever runs first reports it.
    */
   @Override
   public void onAttachReady() {
      if (destroyed) {
         return;
      }
      if (adContent != null) {
         if (!adContent.AdImpressed) {
            if (adListener != null) {
               adListener.onAdReward();
            } else {
               EventTrack.INSTANCE.trackWithoutListener("onAdExposure", "native");
            }
            reportImpression();
            adContent.AdImpressed = true;
         }
         if (nativeAction != null) {
            nativeAction.setAttachWindow(true);
            // The first flag is true only for video content with a URL, and the second only for
            // static content.
            nativeAction.doAdEventLoad(adContent.showType.equals("video") && (adContent.video != null) && !TextUtils.isEmpty(adContent.video.url), adContent.showType.equals("static"));
         }
      }
   }

   @Override
   public void onWindowAttached() {
      if (destroyed) {
         return;
      }
      if (this.adContent != null) {
         // The impression is only counted while the view is visible
         if (!this.adContent.AdImpressed && getVisibility() == View.VISIBLE) {
            if (adListener != null) {
               adListener.onAdReward();
            } else {
               EventTrack.INSTANCE.trackWithoutListener("onAdExposure", "native");
            }
            reportImpression();
            this.adContent.AdImpressed = true;
         }
         if (nativeAction != null) {
            nativeAction.setAttachWindow(true);
            nativeAction.doAdEventLoad(this.adContent.showType.equals("video") && (this.adContent.video != null) && !TextUtils.isEmpty(this.adContent.video.url), this.adContent.showType.equals("static"));
         }
      }
   }

   @Override
   public void onWindowDetached() {
   }

   /**
    * handleClick comes from the base class and calls back with a source string, which both
    * handlers receive but do not use.
    */
   public final void dispatchClick() {
      if (hasVideo) {
         handleClick(source -> onAdClickNative(source));
      } else {
         handleClick(source -> onAdClickFallback(source));
      }
   }
}
