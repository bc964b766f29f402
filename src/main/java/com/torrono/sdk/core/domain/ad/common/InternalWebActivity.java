/*
 * Shows a web page inside an InternalWebView, taking the url and a file name from the intent
 * extras "url" and "file_name". onCreate registers the back handling and reads both extras before
 * setupViews, which finds the view, passes it the file name, wires the back button and loads the
 * url. A back press first walks the WebView's history. Only when there is none does it release the
 * WebView and finish. A static PlaybackController slot, read and written through Companion, is
 * cleared when the activity is destroyed.
 */
package com.torrono.sdk.core.domain.ad.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import app.ad.player.PlaybackController;

import androidx.activity.OnBackPressedCallback;

public final class InternalWebActivity extends androidx.appcompat.app.AppCompatActivity {
   public static final InternalWebActivity.Companion Companion = new InternalWebActivity.Companion((DefaultConstructorMarker)null);
   public static PlaybackController listener;
   public String url;
   public String fileName;
   public InternalWebView webView;
   public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
      public void handleOnBackPressed() {
         // The WebView is destroyed here before finish, so the later onDestroy finds webView null
         // and skips the release.
         if (!InternalWebActivity.this.goBackIfPossible()) {
            releaseWebView();
            InternalWebActivity.this.finish();
         }

      }
   };

   public final void setupViews() {
      this.webView = (InternalWebView)this.findViewById(ViewIds.web_view);
      if (this.webView != null) {
         InternalWebView internalWebView = this.webView;
         if (internalWebView != null) {
            internalWebView.setFileName(fileName);
         }
      }

      this.findViewById(ViewIds.back_button).setOnClickListener(
              new View.OnClickListener() {
         public final void onClick(View view) {
            // Sending the click through the dispatcher makes the button follow the same
            // history-first path as the system back gesture.
            InternalWebActivity.this.getOnBackPressedDispatcher().onBackPressed();
         }
      });
      String pageUrl = url;
      // Without a "url" extra, nothing is loaded.
      if (pageUrl != null) {
         WebView view = this.webView;
         if (view != null) {
            view.loadUrl(pageUrl);
         }
      }

   }

   public final boolean goBackIfPossible() {
      WebView view = this.webView;
      if (view != null && view.canGoBack()) {
          view.goBack();
          return true;
      }
      return false;
   }

   public final void releaseWebView() {
      WebView view = this.webView;
      if (view != null) {
         view.clearHistory();
         view.destroy();
      }

      // Once this is null, goBackIfPossible returns false and a second release does nothing.
      this.webView = null;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.activity_internal_web);
      // Tied to this activity's lifecycle, so the callback is removed when the activity is
      // destroyed.
      this.getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
      Intent intent = this.getIntent();
      this.url = intent != null ? intent.getStringExtra("url") : null;
      intent = this.getIntent();
      this.fileName = intent != null ? intent.getStringExtra("file_name") : null;
      // Must run after both extras are read, because it uses url and fileName.
      this.setupViews();
   }

   public void onDestroy() {
      super.onDestroy();
      this.releaseWebView();
      // listener is static and outlives this activity. Clearing it drops whatever controller is
      // set at this moment.
      listener = null;
   }

   public static final class Companion {
      public Companion() {
      }

      // The marker argument only selects this constructor.
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final PlaybackController getListener() {
         return InternalWebActivity.listener;
      }

      public final void setListener(PlaybackController listener) {
         InternalWebActivity.listener = listener;
      }
   }
}
