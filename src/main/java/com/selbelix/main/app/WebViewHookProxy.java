package com.selbelix.main.app;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.impl.EventFactory;
import app.log.Logger;
import app.config.api.ConfigManager;
import app.hook.webview.origin.OriginalResult;

public class WebViewHookProxy {

    public static boolean isCrashCatchEnabled() {
        // Off unless the dev/webview_crash_catch config sets open_status to true.
        return ConfigManager.instance.getConfig("dev", "webview_crash_catch").getBoolean("open_status", false);
    }

    public static void reportWebViewCrash(String url, String webViewName, String viewName, boolean didCrash, boolean originResult) {
        Logger.log("WebViewHookProxy", "url = " + url + ",  webViewName = " + webViewName + ",  viewName = " + viewName + ",  didCrash = " + didCrash + ",  originResult = " + originResult);
        EventFactory.create("webview_crash")
                .put("url", url)
                .put("webView_name", webViewName)
                .put("view_name", viewName)
                .put("did_crash", didCrash ? "1" : "0")
                .put("origin_result", originResult ? "1" : "0")
                .report();
    }

    /**
     * Returning true tells WebView that the loss of the render process was handled; returning
     * false lets the system end the app. With crash catching on, true is returned whether the
     * renderer crashed or was killed.
     */
    public boolean onRenderProcessGoneHook(WebView view, RenderProcessGoneDetail detail) {
        // RenderProcessGoneDetail exists only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        // Result of the original callback, passed straight through while the config switch is off.
        boolean ret = ((Boolean) OriginalResult.get()).booleanValue();
        if (!isCrashCatchEnabled()) {
            Logger.log("WebViewHookProxy", "openStatus = false, ret = " + ret);
            return ret;
        }
        // The original result is reported; the returned value decides whether the crash is handled
        boolean didCrash = detail.didCrash();
        if (view != null) {
            // Class.toString adds a prefix, as in "class android.webkit.WebView", unlike the
            // getName used for the client.
            String webViewName = view.getClass().toString();
            // getUrl may return null.
            String url = view.getUrl();
            String viewName = "";
            WebViewClient client = view.getWebViewClient();
            if (client != null) {
                viewName = client.getClass().getName();
            }
            reportWebViewCrash(url, webViewName, viewName, didCrash, ret);
            return true;
        } else {
            reportWebViewCrash("", "", "", didCrash, ret);
            return true;
        }
    }
}
