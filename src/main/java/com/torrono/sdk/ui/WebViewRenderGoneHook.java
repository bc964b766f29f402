/*
 * Handles a WebView renderer that has gone away. The client's own handler always runs first. When
 * crash catching is on, the event is reported with the page URL, the WebView and client class
 * names, whether the renderer crashed and what the client returned. The static method is the
 * single entry point, and its boolean is the render-gone result.
 */
package com.torrono.sdk.ui;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbelix.main.app.WebViewHookProxy;

import t.n.a.web.RenderGoneWebViewClient;
import app.log.Logger;

public class WebViewRenderGoneHook {
    /**
     * Lets the client handle the gone renderer first, then reports it. With a WebView the result is
     * whether the renderer crashed; without one the event is always treated as handled.
     */
    public static boolean WebViewHookProxy_onRenderProcessGoneHook(RenderGoneWebViewClient renderGoneWebViewClient, WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // RenderProcessGoneDetail and didCrash exist only from API 26, so on older releases
        // nothing is reported and the method returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        boolean dispatchRenderGone = RenderGoneWebViewClient.dispatchRenderGone(renderGoneWebViewClient, webView, renderProcessGoneDetail);
        // With crash catching off, the client's answer is passed through unchanged and nothing is
        // reported.
        if (!WebViewHookProxy.isCrashCatchEnabled()) {
            Logger.log("WebViewHookProxy", "openStatus = false, ret = " + dispatchRenderGone);
            return dispatchRenderGone;
        }
        boolean didCrash = renderProcessGoneDetail.didCrash();
        if (webView != null) {
            String cls = webView.getClass().toString();
            String url = webView.getUrl();
            WebViewClient webViewClient = webView.getWebViewClient();
            // The WebView class goes in through Class.toString, so it carries a "class " prefix,
            // while the client name comes from getName. A WebView without a client is reported
            // with an empty client name.
            WebViewHookProxy.reportWebViewCrash(url, cls, webViewClient != null ? webViewClient.getClass().getName() : "", didCrash, dispatchRenderGone);
            if (didCrash) {
                return true;
            }
            return false;
        }
        WebViewHookProxy.reportWebViewCrash("", "", "", didCrash, dispatchRenderGone);
        return true;
    }
}
