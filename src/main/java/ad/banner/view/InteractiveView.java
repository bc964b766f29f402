/*
 * An interactive ad view: an icon that, once its HTML page has loaded, opens the ad when tapped,
 * plus a close button. Loading, listeners and show, pause, close and error callbacks go through a
 * presenter built with this view. showAd sets the content and exit size, fills the icon, then asks
 * the shared WebView pool to load the ad page. The page callbacks track start, finish and failure
 * once each, and on finish show the container and attach the view. Closing or destroying the view
 * releases the pooled WebView and stops the icon rotation timer.
 */
package ad.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ResGroupC;
import app.ads.sdk.ViewIds;
import t.n.a.ads.PausableAdListener;
import app.cache.ad.WebViewPool;
import t.n.a.k.webview.WebViewCallback;
import app.ad.params.RequestParams;
import ad.request.AdPrefetcher;
import ad.support.ImageLoader;
import ad.support.UrlParams;
import ad.widget.InteractiveAd;

public class InteractiveView extends BaseRewardView {

  /**
   * Built in the constructor with this view; the start, listener, unit id and cache time setters
   * only forward to it, and it receives the show, pause, close and error signals.
   */
  public InteractiveAd presenter;
  public View container;
  public ImageView iconView;
  /**
   * Runs the icon rotation on its own thread; set to null once cancelled, because a cancelled
   * Timer cannot schedule again.
   */
  public Timer carouselTimer;
  /**
   * Queue of extra icons; the rotation takes from the head and appends to the tail.
   */
  public LinkedList<Image> moreIcons;
  public ImageView closeView;

  /**
   * Set by any setIconView overload; when true, showAd keeps the host's icon and ignores the ad's
   * own icons.
   */
  public boolean iconSet;

  /**
   * Set when the page first starts loading; the finish and failure events report elapsed time from
   * it.
   */
  public long pullStartTime;

  public InteractiveView(Context context) {
    super(context);
    presenter = new InteractiveAd(context, this);
    initView();
  }

  /**
   * Passed to handleClick as the callback for a click; the value is ignored and the presenter is
   * told the ad was shown.
   */
  private void onCountdownEnd(String value) {
    presenter.onAdShow();
  }

  /**
   * Must run before showAd, which uses the icon, close view and icon queue made here. The
   * container starts hidden and only becomes visible once the page finishes loading.
   */
  public final void initView() {
    carouselTimer = new Timer("\u200bcom.torrono.sdk.ui.view.InteractiveView");
    moreIcons = new LinkedList<>();
    adUnitType = "interactive";
    container = LayoutInflater.from(getContext())
        .inflate(LayoutIds.interactive_view, this, true);
    iconView = container.findViewById(ViewIds.ad_icon_img);
    closeView = container.findViewById(ViewIds.ad_icon_close);
    container.setVisibility(View.GONE);
    iconView.setOnClickListener(this::onIconClick);
    closeView.setOnClickListener(this::onCloseClick);
  }

  public void startAd() {
    presenter.load();
  }

  public void setAdListener(PausableAdListener listener) {
    presenter.setListener(listener);
  }

  public void setAdUnitId(String unitId) {
    presenter.setUnitId(unitId);
  }

  public void setCacheTime(long interval) {
    presenter.setCacheTime(interval);
  }

  /**
   * Call before showAd to stop the ad's own icons replacing this one; the flag is set even when
   * the icon view is missing.
   */
  public void setIconView(Bitmap icon) {
    iconSet = true;
    if (iconView != null) {
      iconView.setImageBitmap(icon);
    }
  }

  public void setIconView(String icon) {
    iconSet = true;
    if (iconView != null) {
      com.bumptech.glide.Glide.with(FlatAdSDK.appContext).load(icon).into(iconView);
    }
  }

  public void setIconView(Drawable icon) {
    iconSet = true;
    if (iconView != null) {
      iconView.setImageDrawable(icon);
    }
  }

  /**
   * A null ad reports error 4002 and stops. The content is stored first because adjustExitSize and
   * the rest of this method read the field.
   */
  public void showAd(AdContent adContent) {
    if (null == adContent) {
      onAttachError(4002, "No Ads");
      return;
    }
    setAdContent(adContent);
    adjustExitSize();
    if (!this.adContent.isClosable()) {
      closeView.setVisibility(View.GONE);
    }
    // With one icon it is loaded once; with two or more they go into the queue and rotate, for
    // example three icons give each a turn every 60 seconds.
    if (this.adContent.moreIcon != null && !iconSet && this.adContent.moreIcon.size() > 0) {
      if (this.adContent.moreIcon.size() == 1) {
        ImageLoader
            .load(getContext(), iconView, this.adContent.moreIcon.get(0).url,
                ResGroupC.idValue);
      } else {
        moreIcons.addAll(this.adContent.moreIcon);
        startIconRotation();
      }
    }
    // Each flag lets its phase be tracked only once per load, even when the WebView reports start,
    // finish or failure again.
    WebViewPool.getInstance().loadAd(getContext(), this.adContent, new WebViewCallback() {
      public boolean pageStarted;
      public boolean pageFinished;
      public boolean pageFailed;

      @Override
      public void onPageFinish() {
        FLog.INSTANCE.webView("互动广告：onPageFinish");
        if (!pageFinished) {
          if (InteractiveView.this.adContent != null) {
            EventTrack.INSTANCE.trackAdResPullHtml("suc", "html",
                System.currentTimeMillis() - pullStartTime,
                "", adContent.getLink(), RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));

            EventTrack.INSTANCE.trackAdDrawHtml("suc",
                "html", System.currentTimeMillis() - pullStartTime, "",
                adContent.getLink(), RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));

            EventTrack.INSTANCE.trackAdResPull("suc", "html",
                System.currentTimeMillis() - pullStartTime, "",
                RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));

            EventTrack.INSTANCE.trackAdDraw("suc", "html",
                System.currentTimeMillis() - pullStartTime, "",
                RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));
          }
          container.setVisibility(View.VISIBLE);
          attachToWindow();
          // The pooled WebView is looked up by request id; if it is not yet inside a view
          // hierarchy it is paused until it is placed on screen.
          WebView webView = WebViewPool.getInstance().getWebView(InteractiveView.this.adContent.reqId);
          if (webView != null) {
            if (webView.getParent() == null) {
              FLog.INSTANCE.webView("互动广告触发了onPause");
              webView.onPause();
            } else {
              FLog.INSTANCE.webView("互动广告已经展示在界面上，不需要onPause");
            }
          }
          pageFinished = true;
        }

      }

      @Override
      public void onPageStart() {
        FLog.INSTANCE.webView("互动广告：onPageStart");
        if (!pageStarted) {
          long pullStart = System.currentTimeMillis();
          // Later finish and failure events subtract this time, so a load of 1.2 seconds reports
          // 1200.
          pullStartTime = System.currentTimeMillis();
          if (InteractiveView.this.adContent != null) {
            EventTrack.INSTANCE.trackAdResPullHtml("start", "html", 0, "",
                adContent.getLink(), RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));

            EventTrack.INSTANCE.trackAdDrawHtml("start",
                "html", 0, "", adContent.getLink(), RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));

            EventTrack.INSTANCE.trackAdResPull("start", "html", 0, "",
                RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));

            EventTrack.INSTANCE.trackAdDraw("start", "html", 0, "",
                RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));
          }
          pageStarted = true;
        }
      }

      @Override
      public void onPageError(String msg) {
        FLog.INSTANCE.webView("互动广告：onPageFail，msg ：" + msg);
        if (!pageFailed) {
          if (InteractiveView.this.adContent != null) {
            EventTrack.INSTANCE.trackAdResPullHtml("fail", "html",
                System.currentTimeMillis() - pullStartTime,
                msg, adContent.getLink(), RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));

            EventTrack.INSTANCE.trackAdDrawHtml("fail",
                "html", System.currentTimeMillis() - pullStartTime, msg,
                adContent.getLink(), RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));

            EventTrack.INSTANCE.trackAdResPull("fail", "html",
                System.currentTimeMillis() - pullStartTime, msg,
                RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));

            EventTrack.INSTANCE.trackAdDraw("fail", "html",
                System.currentTimeMillis() - pullStartTime, msg,
                RequestParams.buildAdEventParams("interactive", InteractiveView.this.adContent, getId()));
          }
          // The failure is forwarded to the presenter with code 60001 only on the first failure.
          pageFailed = true;
          onAttachError(60001, "Web page load fail");
        }
      }

      @Override
      public void onLoadUrl(String url) {

      }
    });
  }

  /**
   * Reads width and height from the exit link's query. If either is missing or "0", both become
   * 1200 by 627; for example "width=0&height=300" gives 1200 by 627. The checks expect non-null
   * strings, since equals runs before the empty check.
   */
  public final void adjustExitSize() {
    String width = UrlParams
        .getQueryParam(adContent.intrExitLink, "width");
    String height = UrlParams
        .getQueryParam(adContent.intrExitLink, "height");
    // Fall back to a default exit size when the link carries none.
    if (width.equals("0") || TextUtils.isEmpty(width) || height.equals("0") || TextUtils
        .isEmpty(height)) {
      width = "1200";
      height = "627";
    }
    adContent.setExitWidth(width);
    adContent.setExitHeight(height);
  }

  /**
   * The task first runs at once and then every 20 seconds on the timer thread. With [A, B, C] one
   * run shows A and leaves [B, C, A]. The image is set through the view's handler so the load
   * happens on the UI thread.
   */
  public final void startIconRotation() {
    if (carouselTimer != null) {
      // Cycles through the extra icons every 20 seconds.
      carouselTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          if (moreIcons == null || moreIcons.size() <= 1) {
            return;
          }
          Image icon = moreIcons.poll();
          if (icon != null) {
            // The handler is null while the view is detached; that icon is then skipped but still
            // moved to the tail.
            Handler handler = getHandler();
            if (handler != null) {
              handler.post(() -> showIcon(icon));
            }
          }
          moreIcons.addLast(icon);
        }

        private void showIcon(Image image) {
          ImageLoader
              .load(getContext(), iconView, image.url, ResGroupC.idValue);
        }
      }, 0, 20000);
    }
  }

  /**
   * The rotation stops for good on the first tap, so the icon shown at that moment stays in place.
   */
  private void onIconClick(View view) {
    if (carouselTimer != null) {
      carouselTimer.purge();
      carouselTimer.cancel();
      carouselTimer = null;
    }
    handleClick(this::onCountdownEnd);
  }

  /**
   * reportClose reads the ad content, and markDestroyed runs last because it releases the pooled
   * WebView.
   */
  private void onCloseClick(View view) {
    container.setVisibility(View.GONE);
    EventTrack.INSTANCE.trackClose(RequestParams.buildAdEventParams("interactive", adContent, getId()));
    presenter.onAdClose();
    reportClose();
    markDestroyed();
  }

  @Override
  public void onAttachReady() {
    // The presenter is paused first, then an impression is reported only if ad content is present.
    presenter.onAdPause();
    if (adContent != null) {
      reportImpression();
    }
  }

  @Override
  public void onWindowAttached() {
  }

  @Override
  public void onWindowDetached() {
  }

  /**
   * Sends a close_intr action with the unit and website ids through AdPrefetcher.preload. The ad
   * content must not be null here.
   */
  public final void reportClose() {
    Map<String, String> params = new HashMap<>();
    params.put("action", "close_intr");
    params.put("unitid", adContent.unitid);
    params.put("website_id", adContent.websiteId);
    AdPrefetcher.preload(params);
  }

  @Override
  public void onAttachError(int error, String msg) {
    // Every attach error, including 4002 and 60001 from showAd, ends up with the presenter.
    presenter.onAdError2(error, msg);
  }

  @Override
  public void markDestroyed() {
    // After the parent teardown, the WebView keyed by this request id is released and the timer is
    // stopped. The timer field is set to null, so repeated calls and later icon taps skip it.
    super.markDestroyed();
    if (adContent != null) {
      WebViewPool.getInstance().destroyWebView(adContent.reqId);
    }
    if (carouselTimer != null) {
      carouselTimer.purge();
      carouselTimer.cancel();
      carouselTimer = null;
    }
  }
}
