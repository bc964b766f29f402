/*
 * Shows a full-screen interstitial ad inside an Activity as a static image, a video (also used for
 * "vast"), or an HTML page in a web view, and controls the close button through the state string
 * plus the renderReady and clearedOnce flags. renderAd picks the mode from the content's showType
 * and calls loadMedia or loadHtmlContent, and both of those first call setupLayout to look up the
 * views. Player and web callbacks report impressions and events and start the close countdown; all
 * timers run on the shared main handler. A tap on the close container either moves to a follow-up
 * page (video to html or static, html to static) or notifies the listener and finishes the
 * Activity.
 */
package ad.banner.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.channel.channel.cylalix.action.FlatInterstitialAction;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;
import com.torrono.sdk.core.data.model.old.CylaLixInfo;
import com.torrono.sdk.core.domain.ad.AdWebView;
import com.torrono.sdk.ui.view.AdInfoView;
import com.torrono.sdk.ui.view.AdMediaView;
import com.torrono.sdk.ui.view.AdMoreAppView;
import com.torrono.sdk.ui.view.RatingBar;

import java.util.HashMap;
import java.util.List;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import t.n.a.ads.AdListener2;
import t.n.a.ads.RewardListener;
import ad.sdk.core.callback.AdViewCallback;
import app.ad.AdRequest2;
import app.ad.InterstitialAdLoader;
import app.ad.callback.DownloadListener;
import app.ad.params.RequestParams;
import lib.ads.sdk.omsdk.model.session.AdSessionRequest;
import ad.support.CollectionUtils;

public class InterstitialAdView extends BaseAdView2 implements View.OnClickListener, AdViewCallback, DownloadListener {

  /**
   * Which page is showing ("static", "video", "html" or "error"); the close branch of onClick
   * switches on it to choose between a follow-up page and finishing.
   */
  public String state;
  public String showType2;
  /**
   * Seconds left on the close countdown; endCountdownRunnable shows it and then decrements it, and
   * prepareView adds one back before re-posting.
   */
  public int countdown;
  public String htmlContent;
  public boolean clicked;
  public boolean mediaLoaded;
  /**
   * Lets prepareView skip resuming the countdown on its first call, since no countdown has run
   * yet.
   */
  public boolean firstAttach = true;
  /**
   * Set by startCountdown; prepareView resumes the countdown only when one was started.
   */
  public boolean started;
  public long startTime;
  /**
   * Gates the close tap in onClick. It is cleared while a page loads or counts down, and set when
   * the countdown ends, on an error, or on timeout.
   */
  public boolean renderReady;
  public FlatInterstitialAction interstitialAction;
  public RewardListener adListener;
  /**
   * Keeps loadMoreApps to a single request per view.
   */
  public boolean loadedMoreApps;
  /**
   * Makes releaseMedia release the player only once, although both onVideoComplete and the close
   * tap call it.
   */
  public boolean firstPlay = true;

  public ViewGroup htmlContainer;
  public View closeContainer;
  public TextView skipText;
  public ImageView coverImage;
  public TextView titleText;
  public TextView descText;
  public TextView actionButton;
  public View ratingContainer;
  public RatingBar ratingBar;
  public View clickArea;

  public AdMediaView mediaView;
  public AdWebView webView;
  public AdMoreAppView moreAppView;

  /**
   * Filled with vendor key, verify URL and parameters in renderAd, then handed to
   * interstitialAction when the media events are created.
   */
  public final AdSessionRequest omSession = new AdSessionRequest();
  public int skipTicks = 5;

  /**
   * Posted once by renderAd and reposted every second. Starting from 5, runs at 0–4 s count
   * skipTicks down to 0, and the run at 5 s shows the close container. Only visibility changes
   * here; taps still need renderReady. onFinish, onVideoProgress and onVideoError cancel it.
   */
  public final Runnable skipTickRunnable = new Runnable() {

    @Override public void run() {
      if (skipTicks == 0) {
        if (closeContainer != null) {
          closeContainer.setVisibility(VISIBLE);
        }
      } else {
        skipTicks--;
        FlatAdSDK.INSTANCE.getMainHandler().postDelayed(this, 1000);
      }
    }
  };

  /**
   * Posted with a 10 s delay for video, vast and html. Setting state to "error" makes the next
   * close tap notify the listener and finish the Activity. onFinish and onVideoProgress remove it
   * once the content reports progress.
   */
  public final Runnable timeoutRunnable = new Runnable() {
    @Override public void run() {
      // if no callback after 10 seconds, enable close button
      renderReady = true;
      state = "error";
    }
  };

  public InterstitialAdView(Context context) {
    this(context, null);
  }

  public InterstitialAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Inflates the layout at once; the child views are looked up later in setupLayout, because the
   * layout there depends on the ad's orientation and type.
   */
  public InterstitialAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflateLayout();
  }

  /**
   * Callback for the request made in loadMoreApps. The description is hidden only when bindContent
   * found a rating container and set ratingBar.
   */
  private void onMoreAppsLoaded(List appItems) {
    moreAppView.setDate(appItems);
    if (ratingBar != null) {
      descText.setVisibility(GONE);
    }
  }

  /**
   * Passed to handleClick for video and vast taps; landingUrl is not used. The click goes to the
   * listener, or is tracked directly when there is none.
   */
  private void notifyClickAdUrl(String landingUrl) {
    if (adListener != null) {
      adListener.onAdClick();
    } else {
      EventTrack.INSTANCE.trackWithoutListener("onAdClick", "interstitial");
    }
  }

  /**
   * Same reporting as notifyClickAdUrl, used for taps on static or html content.
   */
  private void notifyClickHtmlUrl(String landingUrl) {
    if (adListener != null) {
      adListener.onAdClick();
    } else {
      EventTrack.INSTANCE.trackWithoutListener("onAdClick", "interstitial");
    }
  }

  /**
   * Click handler given to the web view. It stores the URL on the content before handleClick(null)
   * runs, then reports the click here because no callback is passed.
   */
  private void handleClickUrl(String url) {
    adContent.setHtmlClickUrl(url);
    handleClick(null);
    if (adListener != null) {
      adListener.onAdClick();
    } else {
      EventTrack.INSTANCE.trackWithoutListener("onAdClick", "interstitial");
    }
  }

  /**
   * setupLayout with isHtml true sets state to "html" and inflates the web page. If adShown is set
   * (setupLayout sets it when that inflation throws), only the close image is shown and nothing
   * loads.
   */
  public final void loadHtmlContent(AdContent content, String rawHtml) {
    setupLayout(content.isLandscape, true);
    if (adShown) {
      if (coverImage != null) {
        coverImage.setVisibility(VISIBLE);
      }
      return;
    }

    // Keeps the close tap blocked until onFinish, onError or the timeout reports back.
    renderReady = false;

    setTouchListener(webView);

    webView.initWebClient("interstitial", content, this, this::handleClickUrl);
    htmlContent = rawHtml;
    // A non-empty h5Link wins over the raw HTML. Otherwise the action may inject scripts into the
    // HTML before it is loaded as data.
    if (!TextUtils.isEmpty(content.h5Link)) {
      webView.loadUrl(content.h5Link);
    } else {
      if (interstitialAction != null) {
        htmlContent = interstitialAction.getInjectScriptHtml(getContext(), htmlContent);
      }
      webView.loadDataWithBaseURL("blarg://ignored", htmlContent, "text/html", "utf-8", null);
    }
  }

  /**
   * Returns early if setupLayout found no media view. primaryImageView is pointed at the player's
   * center image before renderAd() runs.
   */
  public final void loadMedia(AdContent content, boolean isStatic) {
    setupLayout(content.isLandscape, false);
    if (mediaView == null) {
      return;
    }

    final VideoAdView videoView = mediaView.getMediaView();

    primaryImageView = videoView.getCenterImage();

    renderAd();
    // For a static image, clearedOnce is set and the countdown starts at once. For video, the
    // countdown waits for onVideoProgress.
    if (isStatic) {
      state = "static";
      clearedOnce = true;

      if (interstitialAction != null) {
        interstitialAction.createOmNativeEvent(omSession);
      }

      videoView.bindCenterImage(content);

      startCountdown(adContent.skipAfter);
    } else {
      state = "video";

      if (coverImage != null) {
        coverImage.setVisibility(GONE);
      }

      if (interstitialAction != null) {
        interstitialAction.createOmVideoEvent(omSession, tracker -> {
          videoView.setProgressTracker(tracker);
          return null;
        });
      }

      videoView.setAdSateListener(this);
      videoView.setAdsCacheType(getAdsCacheType());
      videoView.bindAd(content, "interstitial", false);
    }

    // Read by the html close path to decide whether loadMedia still has to run.
    mediaLoaded = true;
  }

  /**
   * Fires only after a click, only once, and only on the static page; prepareView calls it. A null
   * appCategory is sent as an empty string.
   */
  public final void loadMoreApps() {
    if (clicked && !loadedMoreApps && state.equals("static")) {
      loadedMoreApps = true;
      HashMap<String, String> params = new HashMap<>();

      if (adContent.appCategory == null) {
        params.put("refer_cate", "");
      } else {
        params.put("refer_cate", adContent.appCategory);
      }
      params.put("unitid", adContent.moreAppTagId);
      new AdRequest2(getContext(), adContent.moreAppTagId, adContent.adType).request(params, this::onMoreAppsLoaded);
    }
  }

  public final void inflateLayout() {
    int layoutId = LayoutIds.INTERSTITIAL_LAYOUT;
    adUnitType = "interstitial";
    inflate(getContext(), layoutId, this);
  }

  /**
   * Both flags are required: renderReady is set when the countdown ends or on errors, and
   * clearedOnce is set when a static or error page is reached.
   */
  @Override public boolean canShowClose() {
    return renderReady && clearedOnce;
  }

  /**
   * Reposts itself before decrementing. With countdown 3, the runs show "3 seconds", "2 seconds"
   * and "1 seconds"; the fourth run sees 0, hides the text, shows the close image and sets
   * renderReady. The close tap therefore works after about 3 s.
   */
  public Runnable endCountdownRunnable = new Runnable() {
    @Override public void run() {
      if (countdown > 0) {
        FlatAdSDK.INSTANCE.getMainHandler().postDelayed(this, 1000);
        if (skipText != null) {
          skipText.setText(countdown + " seconds");
        }
        countdown--;
      } else {
        renderReady = true;
        if (skipText != null) {
          skipText.setVisibility(GONE);
        }
        if (coverImage != null) {
          coverImage.setVisibility(VISIBLE);
        }
      }
    }
  };

  /**
   * Counterpart of refreshView. After a pause, countdown is raised by one so the re-posted
   * runnable shows the last displayed second again. Example: after "4 seconds" is shown, countdown
   * is 3; on resume it becomes 4, and "4 seconds" is shown again.
   */
  @Override public void prepareView() {
    if (mediaView != null) {
      mediaView.getMediaView().resume();
    }

    if (!firstAttach) {
      if (started) {
        countdown++;
        FlatAdSDK.INSTANCE.getMainHandler().post(endCountdownRunnable);
      }
    }
    firstAttach = false;

    loadMoreApps();
  }

  /**
   * setAdContent runs first, and everything after it reads this.adContent, so a null there stops
   * rendering before any timer is posted.
   */
  @Override public void renderAd(AdContent adContent) {
    setAdContent(adContent);

    if (this.adContent == null) {
      return;
    }

    FlatAdSDK.INSTANCE.getMainHandler().post(skipTickRunnable);

    CylaLixInfo cylaLixInfo = this.adContent.cylaLixInfo;
    if (cylaLixInfo != null) {
      omSession.setVendorKey(cylaLixInfo.vendorKey);
      omSession.setVerifyUrl(this.adContent.cylaLixInfo.verifyUrl);
      omSession.setVerificationParameters(this.adContent.cylaLixInfo.verificationParameters);
    }

    showType2 = adContent.showType;
    // A new action is created on each render; its methods are guarded by null checks throughout
    // this class.
    interstitialAction = FlatInterstitialAction.Companion.a(this);
    // endpageSkipAfter becomes the countdown length used for the static end page after video or
    // html.
    retryLimit = adContent.endpageSkipAfter;
    if (showType2 != null) {
      switch (showType2) {
        case "static":
          showType = "static";
          // Orientation for static ads is decided by the first image's size; see isLandscapeImage.
          this.adContent.isLandscape = isLandscapeImage(this.adContent.image);
          loadMedia(this.adContent, true);
          break;

        case "video":
          showType = "video";
          loadMedia(this.adContent, false);
          FlatAdSDK.INSTANCE.getMainHandler().postDelayed(timeoutRunnable, 10000);
          break;

        case "vast":
          showType = "video";
          loadMedia(this.adContent, false);
          FlatAdSDK.INSTANCE.getMainHandler().postDelayed(timeoutRunnable, 10000);
          break;

        case "html":
          showType = "html";
          loadHtmlContent(this.adContent, adContent.html);
          FlatAdSDK.INSTANCE.getMainHandler().postDelayed(timeoutRunnable, 10000);
          break;

        // An unknown or null showType loads nothing; only the click-area touch listener is
        // attached.
        default:
          break;
      }
    }

    if (clickArea != null) {
      setTouchListener(clickArea);
    }
  }

  /**
   * Pauses the player and stops the close countdown; prepareView resumes both.
   */
  @Override public void refreshView() {
    if (mediaView != null) {
      mediaView.getMediaView().pause();
    }
    FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(endCountdownRunnable);
  }

  /**
   * Needs setupLayout to have run, because the close views are used without null checks. The close
   * container and countdown text are shown and the close image is hidden until
   * endCountdownRunnable reaches 0.
   */
  public void startCountdown(int countInSeconds) {
    started = true;
    countdown = countInSeconds;

    renderReady = false;
    closeContainer.setVisibility(VISIBLE);
    skipText.setVisibility(VISIBLE);
    coverImage.setVisibility(GONE);

    FlatAdSDK.INSTANCE.getMainHandler().post(endCountdownRunnable);
  }

  /**
   * The listener must be a RewardListener; any other AdListener2 throws ClassCastException here.
   */
  @Override public void setAdListener(AdListener2 adListener) {
    this.adListener = (RewardListener) adListener;
  }

  /**
   * An empty or null list counts as landscape, and so does a square image. For example, 1200x628
   * is landscape and 720x1280 is portrait.
   */
  public final boolean isLandscapeImage(List<Image> imageList) {
    return CollectionUtils.isEmpty(imageList) || imageList.get(0).h <= imageList.get(0).w;
  }

  /**
   * The container id is used both as the click area and as a click target; onClick matches the
   * landscape and portrait container ids.
   */
  public final void bindViews(int containerId, int mediaId, int contentId) {
    clickArea = findViewById(containerId);
    View container = findViewById(containerId);
    container.setVisibility(VISIBLE);
    container.setOnClickListener(this);

    mediaView = findViewById(mediaId);

    View content = findViewById(contentId);
    secondaryImageView = content.findViewById(ViewIds.ADMOB_INTERSTITIAL_IMAGE);
    titleText = content.findViewById(ViewIds.ADMOB_INTERSTITIAL_TITLE);
    descText = content.findViewById(ViewIds.ADMOB_INTERSTITIAL_DESC);
    actionButton = content.findViewById(ViewIds.ADMOB_INTERSTITIAL_CTA);
    ratingContainer = content.findViewById(ViewIds.ADMOB_INTERSTITIAL_RATING);
  }

  /**
   * Falls back to "Install" when the content has no button text. The skip text shows skipAfter
   * before the countdown first updates it.
   */
  public final void bindContent() {
    titleText.setText(adContent.title);
    descText.setText(adContent.desc);
    if (!TextUtils.isEmpty(adContent.adBtn)) {
      actionButton.setText(adContent.adBtn);
    } else {
      actionButton.setText("Install");
    }

    skipText.setText(adContent.skipAfter + " seconds");

    if (ratingContainer != null) {
      TextView scoreText = ratingContainer.findViewById(ViewIds.ADMOB_INTERSTITIAL_RATING_SCORE);
      scoreText.setText("(" + adContent.rating + ")");
      ratingBar = ratingContainer.findViewById(ViewIds.ADMOB_INTERSTITIAL_RATING_BAR);
      ratingBar.setStar(adContent.rating);
    }
  }

  /**
   * Records startTime so the success and failure events later report elapsed milliseconds. The
   * html-specific events are always sent; the generic pull and draw events are sent only when
   * showType is "html".
   */
  @Override public void onStart() {
    EventTrack.INSTANCE.trackAdResPullHtml("start", "html", 0, "",
      htmlContent, RequestParams.buildAdEventParams("interstitial", adContent, getId()));
    EventTrack.INSTANCE.trackAdDrawHtml("start", "html", 0, "",
      htmlContent, RequestParams.buildAdEventParams("interstitial", adContent, getId()));
    if (showType.equals("html")) {
      EventTrack.INSTANCE.trackAdResPull("start", "html", 0, "", RequestParams.buildAdEventParams("interstitial", adContent, getId()));
      EventTrack.INSTANCE.trackAdDraw("start", "html", 0, "", RequestParams.buildAdEventParams("interstitial", adContent, getId()));
    }

    startTime = System.currentTimeMillis();
  }

  /**
   * Failure events carry the time since onStart and the reason. Setting state to "error" together
   * with renderReady makes the next close tap finish the Activity without a countdown.
   */
  @Override public void onError(String reason) {
    EventTrack.INSTANCE.trackAdResPullHtml("fail", "html", System.currentTimeMillis() - startTime,
      reason, htmlContent, RequestParams.buildAdEventParams("interstitial", adContent, getId()));
    EventTrack.INSTANCE.trackAdDrawHtml("fail", "html", System.currentTimeMillis() - startTime,
      reason, htmlContent, RequestParams.buildAdEventParams("interstitial", adContent, getId()));
    if (showType.equals("html")) {
      EventTrack.INSTANCE.trackAdResPull("fail", "html", System.currentTimeMillis() - startTime,
        reason, RequestParams.buildAdEventParams("interstitial", adContent, getId()));
      EventTrack.INSTANCE.trackAdDraw("fail", "html", System.currentTimeMillis() - startTime,
        reason, RequestParams.buildAdEventParams("interstitial", adContent, getId()));
    }

    // enable the close button
    renderReady = true;
    clearedOnce = true;
    state = "error";
    closeContainer.setVisibility(VISIBLE);
    coverImage.setVisibility(VISIBLE);
    skipText.setVisibility(View.GONE);
  }

  /**
   * Called when the web content finishes. The impression is reported here only for html ads; for
   * vast end pages it was already reported in onVideoProgress.
   */
  @Override public void onFinish() {
    if (adContent.showType.equals("html")) {
      if (adListener != null) {
        adListener.onRewardVerify();
      } else {
        EventTrack.INSTANCE.trackWithoutListener("onAdExposure", "interstitial");
      }
      reportImpression();
    }

    FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(skipTickRunnable);

    startCountdown(adContent.skipAfter);
    FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(timeoutRunnable);

    state = "html";

    reportMidpointImpression();

    // clearedOnce is set here only when there is no image to fall back to; otherwise the html
    // close path switches to the static page.
    if (TextUtils.isEmpty(adContent.getFirstImageUrl())) {
      clearedOnce = true;
    }

    if (interstitialAction != null) {
      interstitialAction.createHtmlSession(webView, mediaLoaded);
    }

    EventTrack.INSTANCE.trackAdResPullHtml("suc", "html", System.currentTimeMillis() - startTime, "",
      htmlContent, RequestParams.buildAdEventParams("interstitial", adContent, getId()));

    EventTrack.INSTANCE.trackAdDrawHtml("suc", "html", System.currentTimeMillis() - startTime, "",
      htmlContent, RequestParams.buildAdEventParams("interstitial", adContent, getId()));

    if (showType.equals("html")) {
      EventTrack.INSTANCE.trackAdResPull("suc", "html", System.currentTimeMillis() - startTime, "", RequestParams.buildAdEventParams("interstitial", adContent, getId()));
      EventTrack.INSTANCE.trackAdDraw("suc", "html", System.currentTimeMillis() - startTime, "", RequestParams.buildAdEventParams("interstitial", adContent, getId()));
    }
  }

  /**
   * Treated as the point where playback has started: it reports the impression, cancels both
   * timers and starts the close countdown from skipAfter.
   */
  @Override public void onVideoProgress(long total) {
    FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(skipTickRunnable);
    if (adListener != null) {
      adListener.onRewardVerify();
    } else {
      EventTrack.INSTANCE.trackWithoutListener("onAdExposure", "interstitial");
    }
    reportImpression();

    startCountdown(adContent.skipAfter);
    FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(timeoutRunnable);

    state = "video";

    if (interstitialAction != null) {
      interstitialAction.setPlayer(true);
      interstitialAction.doAdEventLoad();
    }
  }

  /**
   * Releases the player, then shows the html end page when htmlVastCode is present. Otherwise it
   * shows the static end page with the endpageSkipAfter countdown.
   */
  @Override public void onVideoComplete() {

    releaseMedia();

    if (!TextUtils.isEmpty(adContent.htmlVastCode)) {
      loadHtmlContent(adContent, adContent.htmlVastCode);
    } else {
      state = "static";
      startCountdown(retryLimit);
      clearedOnce = true;
    }
  }

  /**
   * Enables the close tap immediately. state is not changed, so a "video" close tap still goes
   * through the end-page logic in onClick.
   */
  @Override public void onVideoError() {

    FlatAdSDK.INSTANCE.getMainHandler().removeCallbacks(skipTickRunnable);

    renderReady = true;
    if (closeContainer != null) {
      closeContainer.setVisibility(VISIBLE);
    }
    if (coverImage != null) {
      coverImage.setVisibility(VISIBLE);
    }
    if (skipText != null) {
      skipText.setVisibility(GONE);
    }
  }

  /**
   * Forwards the error code and reason to the listener, or tracks a render failure when there is
   * none.
   */
  @Override public void onAdError(int errorCode, String reason) {
    if (adListener != null) {
      adListener.onRewardError(errorCode, reason);
    } else {
      EventTrack.INSTANCE.trackWithoutListener("onRenderFail", "interstitial");
    }
  }

  /**
   * For static ads, a drawn image counts as the impression. Any bitmap result is also passed to
   * the media view's background.
   */
  @Override public void onRenderSuccess(Drawable resource) {
    if (adContent.showType.equals("static")) {
      if (interstitialAction != null) {
        interstitialAction.setResourceLoad(true);
      }
      if (adListener != null) {
        adListener.onRewardVerify();
      } else {
        EventTrack.INSTANCE.trackWithoutListener("onAdExposure", "interstitial");
      }
      reportImpression();
      if (interstitialAction != null) {
        interstitialAction.loadAndImp();
      }
    }

    if (resource instanceof BitmapDrawable) {
      mediaView.setBgFuzzy(((BitmapDrawable) resource).getBitmap());
    }
  }

  /**
   * Taps on either ad container count as clicks; taps on the close container are handled by the
   * close logic.
   */
  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == ViewIds.ADMOB_INTERSTITIAL_CONTAINER
      || id == ViewIds.ADMOB_INTERSTITIAL_CONTAINER_PORTRAIT) {

      if (this.showType2.equals("video") || this.showType2.equals("vast")) {
        if (interstitialAction != null) {
          interstitialAction.clickAction();
        }
        handleClick(this::notifyClickAdUrl);
      } else {
        if (interstitialAction != null) {
          interstitialAction.clickAction();
        }
        handleClick(this::notifyClickHtmlUrl);
        if (adContent.showType != null && !adContent.showType.equals("video")) {
          adContent.showType.equals("vast");
        }
      }
      clicked = true;
    } else if (ViewIds.ADMOB_INTERSTITIAL_CLOSE_CONTAINER == id) {
      // Close taps are ignored until renderReady is set, whether by the countdown, an error or the
      // timeout.
      if (renderReady) {
        EventTrack.INSTANCE.trackClose(RequestParams.buildAdEventParams("interstitial", adContent, getId()));
        refreshView();
        switch (state) {
          case "static":
            if (adListener != null) {
              adListener.onAdClose();
            } else {
              EventTrack.INSTANCE.trackWithoutListener("onAdClose", "interstitial");
            }
            // The listener entry is removed before finishing. The context must be an Activity for
            // this cast.
            InterstitialAdLoader.listenerMap.remove(adContent.listenerId);
            ((Activity) getContext()).finish();
            break;
          case "error":
            if (adListener != null) {
              adListener.onAdClose();
            } else {
              EventTrack.INSTANCE.trackWithoutListener("onAdClose", "interstitial");
            }
            InterstitialAdLoader.listenerMap.remove(adContent.listenerId);
            ((Activity) getContext()).finish();
            break;
          case "video":
            releaseMedia();
            // A non-empty h5Link also leads to the html page, because loadHtmlContent loads h5Link
            // before it looks at the HTML text.
            if (!TextUtils.isEmpty(adContent.htmlVastCode) || !TextUtils.isEmpty(adContent.h5Link)) {
              loadHtmlContent(adContent, adContent.htmlVastCode);
            } else {
              clearedOnce = true;
              state = "static";
              startCountdown(retryLimit);
            }
            break;
          case "html":
            // With an image available, the html page is hidden and the static page is shown.
            // loadMedia runs only if media was never loaded; otherwise just the end-page countdown
            // restarts.
            if (!TextUtils.isEmpty(adContent.getFirstImageUrl())) {
              adContent.setHtmlClickUrl("");
              if (htmlContainer != null) {
                htmlContainer.setVisibility(GONE);
              }
              if (!mediaLoaded) {
                loadMedia(adContent, true);
              } else {
                startCountdown(retryLimit);
              }
              state = "static";
              clearedOnce = true;
              break;
            }
            if (adListener != null) {
              adListener.onAdClose();
            } else {
              EventTrack.INSTANCE.trackWithoutListener("onAdClose", "interstitial");
            }
            InterstitialAdLoader.listenerMap.remove(adContent.listenerId);
            ((Activity) getContext()).finish();
            break;
        }
      }
    }
  }

  /**
   * Guarded by firstPlay, so repeated calls from onVideoComplete and the close tap release the
   * player only once.
   */
  public final void releaseMedia() {
    if (firstPlay) {
      firstPlay = false;
      mediaView.getMediaView().release();
    }
  }

  /**
   * Called by every load. It resets the close container to hidden and looks the views up again;
   * each html call adds a newly inflated page to htmlContainer.
   */
  public final void setupLayout(boolean isLandscape, boolean isHtml) {
    closeContainer = findViewById(ViewIds.ADMOB_INTERSTITIAL_CLOSE_CONTAINER);
    closeContainer.setOnClickListener(this);
    skipText = closeContainer.findViewById(ViewIds.ADMOB_INTERSTITIAL_CLOSE_COUNT_TEXT);
    coverImage = closeContainer.findViewById(ViewIds.ADMOB_INTERSTITIAL_CLOSE_IMAGE);
    closeContainer.setVisibility(GONE);

    if (isHtml) {
      state = "html";
      htmlContainer = findViewById(ViewIds.ADMOB_INTERSTITIAL_HTML_CONTAINER_ANDROID);
      htmlContainer.setVisibility(VISIBLE);
      try {
        View html = inflate(getContext(), LayoutIds.INTERSTITIAL_HTML_LAYOUT, null);
        htmlContainer.addView(html, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = findViewById(ViewIds.ADMOB_INTERSTITIAL_HTML_WEBVIEW);
        AdInfoView adInfoView = findViewById(ViewIds.ADMOB_INTERSTITIAL_BOTTOM_INFO_CONTAINER_H5);
        adInfoView.bindAd(adContent, "interstitial");
      } catch (Exception e) {
        e.printStackTrace();
        adShown = true;
      }
    } else {
      AdInfoView adInfoView;
      if (isLandscape) {
        bindViews(ViewIds.ADMOB_INTERSTITIAL_CONTAINER, ViewIds.ADMOB_INTERSTITIAL_MEDIA_CONTAINER, ViewIds.ADMOB_INTERSTITIAL_CONTENT_CONTAINER);
        adInfoView = findViewById(ViewIds.ADMOB_INTERSTITIAL_BOTTOM_INFO_CONTAINER);
      } else {
        bindViews(ViewIds.ADMOB_INTERSTITIAL_CONTAINER_PORTRAIT, ViewIds.ADMOB_INTERSTITIAL_MEDIA_CONTAINER_PORTRAIT, ViewIds.ADMOB_INTERSTITIAL_CONTENT_CONTAINER_PORTRAIT);
        adInfoView = findViewById(ViewIds.ADMOB_INTERSTITIAL_BOTTOM_INFO_CONTAINER_PORTRAIT);
      }

      adInfoView.bindAd(adContent, "interstitial");
      moreAppView = findViewById(ViewIds.ADMOB_INTERSTITIAL_MORE_APPS_CONTAINER);
      // The more-apps view follows the device's current orientation, not the isLandscape value
      // chosen for the ad.
      Configuration configuration = getResources().getConfiguration();
      moreAppView.setup("interstitial", configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);

      bindContent();
    }
  }

  /**
   * Releases the action, player and web view, removes the listener entry and drops the listener,
   * so no callbacks reach it after destruction.
   */
  @Override public void markDestroyed() {
    super.markDestroyed();

    if (interstitialAction != null) {
      interstitialAction.destroyAction();
    }

    if (mediaView != null) {
      mediaView.getMediaView().release();
    }

    if (webView != null) {
      webView.destroy();
    }

    if (adContent != null) {
      InterstitialAdLoader.listenerMap.remove(adContent.listenerId);
    }

    this.adListener = null;
  }
}
