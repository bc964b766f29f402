/*
 * Handles a lost WebView renderer for InteractiveViewClient. On Android O and later it runs
 * handleRenderGone first, and on older releases it returns false. With crash catching off, that
 * result is logged and returned. With it on, details of the view and client are reported through
 * WebViewHookProxy.
 */
package com.torrono.sdk.ui.view;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbelix.main.app.WebViewHookProxy;

import ad.banner.view.InteractiveViewClient;
import app.log.Logger;

public class InteractiveWebView$3$_boostWeave {

    public static boolean WebViewHookProxy_onRenderProcessGoneHook(InteractiveViewClient hookedClient, WebView view,
            RenderProcessGoneDetail detail) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return false;
        boolean ret = InteractiveViewClient.handleRenderGone(hookedClient, view, detail);
        if (!WebViewHookProxy.isCrashCatchEnabled()) {
            Logger.log("WebViewHookProxy","openStatus = false, ret = " + ret);
            return ret;
        }
        boolean didCrash = detail.didCrash();
        if (view != null) {
            String className = view.getClass().toString();
            String url = view.getUrl();
            WebViewClient client = view.getWebViewClient();
            String clientName = client == null ? "" : client.getClass().getName();
            WebViewHookProxy.reportWebViewCrash(url, className, clientName, didCrash, ret);
            // True marks the loss as handled when the renderer crashed or the view is null. A
            // renderer that was killed but did not crash gives false.
            if (didCrash) {
                return true;
            }
        } else {
            // view 为 null 时上报空信息
            WebViewHookProxy.reportWebViewCrash("", "", "", didCrash, ret);
            return true;
        }
        return false;
    }
}
