/*
 * Chooses the return value of AdPageClient's onRenderProcessGone. Below API 26 it returns false.
 * Otherwise it first gets the framework's default answer. When crash catching is off, it logs that
 * answer and returns it. When crash catching is on, it reports the page url, the view class, the
 * client class, whether the renderer crashed and the default answer, then returns true.
 */
package com.torrono.sdk.core.domain.ad;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbelix.main.app.WebViewHookProxy;

import app.log.Logger;

public class AdPageClientHook {
   // Reports a gone render process and keeps the app alive, whether the renderer crashed or was
   // killed.
   public static boolean onRenderProcessGone(AdPageClient client, WebView view, RenderProcessGoneDetail detail) {
      // RenderProcessGoneDetail and onRenderProcessGone exist only from API 26 (O).
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
         return false;
      } else {
         boolean handled = client.defaultRenderProcessGone(view, detail);
         if (!WebViewHookProxy.isCrashCatchEnabled()) {
            Logger.log("WebViewHookProxy", "openStatus = false, ret = " + handled);
            return handled;
         } else {
            boolean didCrash = detail.didCrash();
            if (view != null) {
               String viewClass = view.getClass().toString();
               String url = view.getUrl();
               WebViewClient webViewClient = view.getWebViewClient();
               String clientClass = "";
               if (webViewClient != null) {
                  clientClass = webViewClient.getClass().getName();
               }

               WebViewHookProxy.reportWebViewCrash(url, viewClass, clientClass, didCrash, handled);
               // Returning false from onRenderProcessGone lets the system kill the app process.
               return true;
            } else {
               // Without a view, the crash is still reported, with empty strings for the url and
               // the class names.
               WebViewHookProxy.reportWebViewCrash("", "", "", didCrash, handled);
               return true;
            }
         }
      }
   }
}
