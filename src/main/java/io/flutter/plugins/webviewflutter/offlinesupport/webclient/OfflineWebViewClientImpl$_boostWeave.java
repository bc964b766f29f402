/*
 * Replaces the client's onRenderProcessGone. It first runs the default WebViewClient behavior,
 * then, when crash catching is on, reports the loss with the page url and class names. Its return
 * value decides whether the loss counts as handled.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.webclient;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbelix.main.app.WebViewHookProxy;

import app.log.Logger;

public class OfflineWebViewClientImpl$_boostWeave
{
  private OfflineWebViewClientImpl$_boostWeave (){}

  public static boolean  WebViewHookProxy_onRenderProcessGoneHook(OfflineWebViewClientImpl client,  WebView view, RenderProcessGoneDetail detail)
  {
    // RenderProcessGoneDetail only exists from API 26, so older devices return false without
    // touching it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return false;
    }
    boolean originalResult = client.original$onRenderProcessGone(view, detail);

    // With crash catching off, nothing is reported and the default result is passed back.
    if (!WebViewHookProxy.isCrashCatchEnabled()) {
      Logger.log("WebViewHookProxy", "openStatus = false, ret = " + originalResult);
      return originalResult;
    }
    boolean didCrash = detail.didCrash();
    String empty = "";
    if (view != null) {
      String viewClassName = view.getClass().toString();
      String url = view.getUrl();
      WebViewClient webViewClient = view.getWebViewClient();
      String clientClassName = webViewClient != null ? webViewClient.getClass().getName() : empty;
      WebViewHookProxy.reportWebViewCrash(url, viewClassName, clientClassName, didCrash, originalResult);
      // True tells WebView the app handled the loss, so the app keeps running; a renderer killed
      // without a crash returns false.
      if (didCrash) {
        return true;
      }
      return false;
    }
    // With no view, the report carries empty fields and the loss is always treated as handled.
    WebViewHookProxy.reportWebViewCrash("", "", "", didCrash, originalResult);
    return true;
  }
}
