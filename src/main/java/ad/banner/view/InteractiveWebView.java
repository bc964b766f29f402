/*
 * A WebView set up at construction to show one ad. It gets a JavaScript bridge named sdk_browser,
 * permissive settings, downloads passed to the bridge, a chrome client that reports the finished
 * page and an InteractiveViewClient. The load listener is set afterwards and must be present
 * before any page loads, since both clients call it without a null check. hasError is shared with
 * the client so that a failed load never also reports success.
 */
package ad.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;

import app.cache.ad.AdJsBridge;
import t.n.a.k.webview.WebViewCallback;
import app.cache2.FileNameUtils;
import ad.support.IntentLauncher;

public class InteractiveWebView extends WebView {

  public WebViewCallback webLoadListener;
  public WebUiListener webUiListener;
  /**
   * Set by the client on a load error and cleared each time progress reaches 100.
   */
  public boolean hasError;

  public InteractiveWebView(Context context, AdContent adContent) {
    this(context, null, adContent);
  }

  public InteractiveWebView(Context context, AttributeSet attrs, AdContent adContent) {
    this(context, attrs, 0, adContent);
  }

  public InteractiveWebView(Context context, AttributeSet attrs, int defStyle, AdContent adContent) {
    super(context, attrs, defStyle);
    setupWebView(adContent);
  }

  public WebViewCallback getWebLoadListener() {
    return webLoadListener;
  }

  public WebUiListener getWebUiListener() {
    return webUiListener;
  }

  public void clearUiListener() {
    this.webUiListener = null;
  }

  public void setWebLoadListener(WebViewCallback webLoadListener) {
    this.webLoadListener = webLoadListener;
  }

  public void setWebUiListener(WebUiListener webUiListener) {
    this.webUiListener = webUiListener;
  }

  /**
   * Optional click and visibility callbacks; callers check for null, and clearUiListener removes
   * it.
   */
  public interface WebUiListener {
    void onClickAd();

    void onVisibilityChanged(boolean visible);
  }

  public final void handleExternalLink(String platform, String url, Context context) {
    if (IntentLauncher.isStoreUrl(url)) {
      EventTrack.INSTANCE.trackOutMonitor("market", platform, url);
    } else if (url.startsWith("intent://")) {
      EventTrack.INSTANCE.trackOutMonitor("intent", platform, url);
    }
  }

  public final void setupWebView(AdContent adContent) {
    // sendParams and onShowFailed post to the main handler because bridge methods are called on a
    // background thread. onAdClose calls the script directly, so it relies on already being on the
    // main thread.
    AdJsBridge jsBridge = new AdJsBridge(this, adContent, new AdJsBridge.JsBridgeListener() {
      @Override
      public void sendParams(String data) {
        FLog.INSTANCE.jsBridgeBySDK("onReturnGlobalParam方法");
        FlatAdSDK.INSTANCE.getMainHandler().post(() -> {
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript needs API 19 and up; older versions run the same call as a
            // javascript: URL. The data is inserted as the raw argument, so {"a":1} becomes
            // returnGlobalParam({"a":1}).
            evaluateJavascript("javascript:returnGlobalParam(" + data + ")", s -> {
            });
          } else {
            loadUrl("javascript:returnGlobalParam(" + data + ")");
          }
        });

      }

      @Override
      public void onShowFailed() {
        FlatAdSDK.INSTANCE.getMainHandler().post(() -> {
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            evaluateJavascript("javascript:showInteractiveAdsFail()", value -> FLog.INSTANCE.js("value:" + value));
          } else {
            loadUrl("javascript:showInteractiveAdsFail()");
          }
        });
      }

      @Override
      public void onAdClose() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
          evaluateJavascript("javascript:closeInteractiveAds()", s -> {
          });
        } else {
          loadUrl("javascript:closeInteractiveAds()");
        }
      }
    });
    WebSettings webSettings = getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setBlockNetworkImage(false);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    webSettings.setDomStorageEnabled(true);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    // resumeTimers affects every WebView in the process, not only this one.
    onResume();
    resumeTimers();
    // Each download becomes a bridge task with a file name taken from the URL and the other fields
    // empty or zero.
    setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> jsBridge.addTask("", url,
        FileNameUtils.getFileName(url), "", 0, "", ""));
    addJavascriptInterface(jsBridge, "sdk_browser");
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    setWebChromeClient(new android.webkit.WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // A full load without an earlier error counts as the page finishing.
        if (newProgress == 100) {
          if (!hasError) {
            webLoadListener.onPageFinish();
          }
          // The reset lets a later load report its own finish after this one failed.
          hasError = false;
        }
      }
    });
    setWebViewClient(new InteractiveViewClient(this, adContent));
  }
}
