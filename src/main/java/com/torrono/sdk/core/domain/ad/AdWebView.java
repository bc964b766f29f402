/*
 * A WebView for ad pages that carries the lifecycle flags AdPageClient writes as it loads. The
 * constructor enables JavaScript, DOM storage, network images, script-opened windows and mixed
 * content. initWebClient must be called to install an AdPageClient and build the event params.
 * destroy uses those params to track a page that neither finished nor failed, then clears the
 * flags.
 */
package com.torrono.sdk.core.domain.ad;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.model.old.AdContent;

import app.ad.callback.DownloadListener;
import app.ad.callback.ResultCallback;
import app.ad.params.RequestParams;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class AdWebView extends WebView {
   public boolean errorNotified;
   public boolean errorOccurred;
   public boolean finishNotified;
   public boolean pageFinished;
   public boolean pageStarted;
   /**
    * Empty until initWebClient builds the event params that destroy sends along with the tracking
    * event.
    */
   public Map<String, String> adParams;

   public AdWebView(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      this.adParams = MapsKt.emptyMap();
      WebSettings settings = this.getSettings();
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
         // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW.
         settings.setMixedContentMode(0);
      }

      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setBlockNetworkImage(false);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      // -1 is WebSettings.LOAD_DEFAULT.
      settings.setCacheMode(-1);
   }

   public void destroy() {
      // This also fires when no page ever started, because isFinishedOrFailed needs pageStarted.
      // For example, a view destroyed mid-load with no error is tracked as not succeeded or
      // failed.
      if (!this.isFinishedOrFailed()) {
         EventTrack.INSTANCE.trackWebNotSucOrFail(this.getUrl(), this.adParams);
      }

      this.resetState();
      super.destroy();
   }

   public final void initWebClient(String adType, AdContent content, DownloadListener listener, ResultCallback callback) {
      Intrinsics.checkNotNullParameter(adType, "adType");
      this.adParams = RequestParams.buildAdEventParams$default(adType, content, 0, 4, null);
      // Each call replaces the client and the params. The new client shares this view's flags.
      this.setWebViewClient(new AdPageClient(this, listener, content, adType, callback));
   }

   // True once a started page has either finished or failed.
   public final boolean isFinishedOrFailed() {
      return this.pageStarted && (this.pageFinished || this.errorOccurred);
   }

   public void loadUrl(String url) {
      Intrinsics.checkNotNullParameter(url, "url");
      // An empty url is only logged and never loaded. A null url is rejected by the check above.
      if (url.length() == 0) {
         FLog.INSTANCE.openLog("webview load url is null");
      } else {
         super.loadUrl(url);
      }
   }

   public final void resetState() {
      this.pageStarted = false;
      this.pageFinished = false;
      this.errorOccurred = false;
   }
}
