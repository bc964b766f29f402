/*
 * A WebViewClient for InteractiveWebView that passes page start and load errors to the view's load
 * listener and decides how each navigation is handled. APK links are opened outside when
 * Constants.ENABLED is set. Other non-http links are tracked and opened by intent. Ordinary http
 * links are tracked and left to the WebView. Loss of the render process goes through the hook
 * proxy to handleRenderProcessGone.
 */
package ad.banner.view;

import android.graphics.Bitmap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.ui.view.InteractiveWebView$3$_boostWeave;

import t.n.a.m.constants.Constants;
import app.util2.StringUtil2;
import ad.support.IntentLauncher;

public class InteractiveViewClient extends WebViewClient {

  private final InteractiveWebView webView;

  private final AdContent adContent;

  public InteractiveViewClient(InteractiveWebView webView, AdContent adContent) {
    this.webView = webView;
    this.adContent = adContent;
  }

  @Override
  public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
    // Delegates to the injected WebView hook.
    return InteractiveWebView$3$_boostWeave.WebViewHookProxy_onRenderProcessGoneHook(this, view, detail);
  }

  /** The form the render-gone hook calls. */
  public static boolean handleRenderGone(InteractiveViewClient client, WebView view, RenderProcessGoneDetail detail) {
    return client.handleRenderProcessGone(view, detail);
  }

  /**
   * Both branches destroy the WebView and return true, which tells the platform the app has dealt
   * with the loss so its process is not killed; only the logged and tracked reason differs.
   */
  public final boolean handleRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
    if (!detail.didCrash()) {
      FLog.INSTANCE.webView("System killed the WebView rendering process to reclaim memory");
      EventTrack.INSTANCE.trackWebViewFail("system killed");
      webView.destroy();
      return true;
    }
    FLog.INSTANCE.webView("The WebView rendering process crashed!");
    EventTrack.INSTANCE.trackWebViewFail("rendering process crashed");
    webView.destroy();
    return true;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // Finish is not forwarded here; the view's chrome client reports it when progress reaches 100.
    super.onPageFinished(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    webView.getWebLoadListener().onPageStart();
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    // The flag is set before notifying, so the progress-100 check skips onPageFinish for this
    // failed load.
    webView.hasError = true;
    webView.getWebLoadListener().onPageError(description);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Every URL is reported to the load listener first. A true return keeps the WebView from
    // loading the URL; a super call lets it load normally.
    webView.getWebLoadListener().onLoadUrl(url);
    if (Constants.ENABLED && StringUtil2.isApkUrl(url)) {
      if (webView.getWebUiListener() != null) {
        webView.getWebUiListener().onClickAd();
      }
      IntentLauncher.openExternal(view.getContext(), url, null);
      return true;
    } else if (!IntentLauncher.isHttpUrl(url)) {
      webView.handleExternalLink(adContent.platform, url, view.getContext());
      // If no app can open the link and it is an http store URL, the click is still reported and
      // the WebView loads the link itself.
      if (!IntentLauncher.openWithFallback(view.getContext(), url, false, null)
          && url.startsWith("http") && IntentLauncher.isStoreUrl(url)) {
        if (webView.getWebUiListener() != null) {
          webView.getWebUiListener().onClickAd();
        }
        return super.shouldOverrideUrlLoading(view, url);
      }
      return true;
    } else {
      EventTrack.INSTANCE.trackOutMonitor("webview", adContent.platform, url);
      if (webView.getWebUiListener() != null) {
        webView.getWebUiListener().onClickAd();
      }
      return super.shouldOverrideUrlLoading(view, url);
    }
  }

  /**
   * Same behavior as handleRenderGone.
   */
  public static boolean dispatchRenderProcessGone(InteractiveViewClient client, WebView view, RenderProcessGoneDetail detail) {
    return client.handleRenderProcessGone(view, detail);
  }
}
