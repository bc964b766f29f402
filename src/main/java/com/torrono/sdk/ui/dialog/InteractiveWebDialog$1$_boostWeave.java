/*
 * Handles a lost WebView renderer for DialogWebViewClient. Below Android O it returns false.
 * Otherwise the client's own handling runs first, and when crash catching is disabled its result
 * is logged and returned as is. When catching is enabled, the URL, view class, client class, crash
 * flag and that result are reported.
 */
package com.torrono.sdk.ui.dialog;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbelix.main.app.WebViewHookProxy;

import ads.dialog.InteractiveAdDialog.DialogWebViewClient;
import app.log.Logger;

public class InteractiveWebDialog$1$_boostWeave {

    public static boolean WebViewHookProxy_onRenderProcessGoneHook(DialogWebViewClient hookedClient, WebView view, RenderProcessGoneDetail detail) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return false;
        boolean ret = DialogWebViewClient.invokeSuperRenderProcessGone(hookedClient, view, detail);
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
            // A crash or a null view is marked as handled by returning true. A renderer killed
            // without crashing returns false.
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
