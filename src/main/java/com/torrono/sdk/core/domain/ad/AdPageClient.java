/*
 * Turns the page callbacks of an AdWebView into at most one start report and then either one
 * finish or one error report on a DownloadListener. It keeps no state of its own; it reads and
 * writes the flags on the AdWebView it was built with. A finish is reported only after a start, at
 * full progress and when no error was reported first. An error is suppressed once a finish or an
 * earlier error was recorded. Navigation to any url other than the ad's html or h5 link is treated
 * as a click and handed to the ResultCallback.
 */
package com.torrono.sdk.core.domain.ad;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrono.sdk.core.data.model.old.AdContent;

import kotlin.jvm.internal.Intrinsics;

import app.ad.callback.DownloadListener;
import app.ad.callback.ResultCallback;

public final class AdPageClient extends WebViewClient {
   public final AdWebView adWebView;
   public final DownloadListener downloadListener;
   public final AdContent content;
   public final String adType;
   public final ResultCallback resultCallback;

   public AdPageClient(AdWebView adWebView, DownloadListener downloadListener, AdContent content, String adType, ResultCallback resultCallback) {
      super();
      this.adWebView = adWebView;
      this.downloadListener = downloadListener;
      this.content = content;
      this.adType = adType;
      this.resultCallback = resultCallback;
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // errorNotified is set by the error handlers, so a page that already reported an error never
      // also reports a finish.
      if (!this.adWebView.errorNotified) {
         // onPageFinished can fire more than once for one load. Requiring progress 100, a recorded
         // start and no earlier finish keeps onFinish to a single call.
         if (this.adWebView.getProgress() == 100 && !this.adWebView.pageFinished && this.adWebView.pageStarted) {
            adWebView.pageFinished = true;
            // The error handlers check finishNotified, so errors that arrive after the finish are
            // not reported.
            adWebView.finishNotified = true;
            DownloadListener listener = this.downloadListener;
            if (listener != null) {
               listener.onFinish();
            }
         }
      }

   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      if (!adWebView.pageStarted) {
         adWebView.pageStarted = true;
         DownloadListener listener = this.downloadListener;
         if (listener != null) {
            listener.onStart();
         }
      }

   }

   @Override
   public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // errorOccurred stops a second error from being reported and makes isFinishedOrFailed true.
      // errorNotified blocks a later finish report.
      if (!adWebView.finishNotified && !adWebView.errorOccurred) {
         adWebView.errorNotified = true;
         adWebView.errorOccurred = true;
         DownloadListener listener = this.downloadListener;
         if (listener != null) {
            String message;
            // When the error or its description is missing, onError receives null.
            if (error != null) {
               CharSequence description = error.getDescription();
               if (description != null) {
                  message = description.toString();
               } else {
                  message = null;
               }
            } else {
               message = null;
            }

            listener.onError(message);
         }
      }

   }

   @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      if (!adWebView.finishNotified && !adWebView.errorOccurred) {
         adWebView.errorNotified = true;
         adWebView.errorOccurred = true;
         DownloadListener listener = this.downloadListener;
         if (listener != null) {
            // String.valueOf turns a null description into the text "null", not a null reference.
            listener.onError(String.valueOf(description));
         }
      }

   }

   @Override
   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The default implementation cancels the load through the handler.
      super.onReceivedSslError(view, handler, error);
      if (!adWebView.finishNotified && !adWebView.errorOccurred) {
         adWebView.errorNotified = true;
         adWebView.errorOccurred = true;
         DownloadListener listener = this.downloadListener;
         if (listener != null) {
            // The message is the failing url rather than a description; it stays empty when the
            // error or its url is missing.
            String message = "";
            if (error != null) {
               String errorUrl = error.getUrl();
               if (errorUrl != null) {
                  message = errorUrl;
               }
            }

            listener.onError(message);
         }
      }

   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A url equal to this fixed marker is consumed: the load is stopped and no callback runs.
      if (Intrinsics.areEqual(url, "blarg://ignored")) {
         return true;
      } else {
         AdContent adContent = this.content;
         Object h5Link = null;
         String html;
         // If content is null, html and h5Link stay null, so any non-null url counts as a click.
         if (adContent != null) {
            html = adContent.html;
         } else {
            html = null;
         }

         // Loading the ad's own html or h5 link stays in the WebView; any other url counts as a click.
         if (!Intrinsics.areEqual(url, html)) {
            adContent = this.content;
            if (adContent != null) {
               h5Link = adContent.h5Link;
            }

            if (!Intrinsics.areEqual(url, h5Link)) {
               // Only banner ads record the click on the content object.
               if (Intrinsics.areEqual(this.adType, "banner")) {
                  adContent = this.content;
                  if (adContent != null) {
                     adContent.clickAd = true;
                  }
               }

               ResultCallback callback = this.resultCallback;
               if (callback != null) {
                  // The callback never receives null; a null url is passed as an empty string.
                  if (url == null) {
                     url = "";
                  }

                  callback.onResult(url);
               }

               // Returning true keeps the WebView from navigating to the clicked url.
               return true;
            }
         }

         // Returning false lets the WebView load the ad's own html or h5 link itself. For example,
         // a url equal to content.h5Link reaches this line.
         return false;
      }
   }

   /**
    * Exposes the framework's onRenderProcessGone result so AdPageClientHook can use it as a
    * fallback.
    */
   public final boolean defaultRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
      return super.onRenderProcessGone(webView, renderProcessGoneDetail);
   }

   @Override
   public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
      return AdPageClientHook.onRenderProcessGone(this, webView, renderProcessGoneDetail);
   }
}
