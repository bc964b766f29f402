/*
 * WebViewClientCompat that forwards page, navigation and error events to the Flutter side and
 * answers resource requests from the offline cache. onLoadUrl records the latest http or https
 * page url. Both shouldInterceptRequest overloads resolve their uri against that page through the
 * loader, but only while the offline SDK is initialized. Navigation callbacks notify flutterApi,
 * ignore its reply and return the flag set through setReturnValueForShouldOverrideUrlLoading.
 * Since interception reads the stored url, a page's requests match its offline config only after
 * onLoadUrl has recorded that page.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.webclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebResourceErrorCompat;
import androidx.webkit.WebViewClientCompat;

import io.flutter.plugins.webviewflutter.MyLog;
import io.flutter.plugins.webviewflutter.WebViewClientFlutterApiImpl;
import io.flutter.plugins.webviewflutter.offlinesupport.web.WebViewOfflineResourceLoader;

import app.offline.manager.OfflineResourceFacade;

public class OfflineWebViewClientCompatImpl extends WebViewClientCompat implements IOfflineWebViewClient {
    /**
     * Returned at once by both shouldOverrideUrlLoading overloads; false lets the web view
     * navigate by itself.
     */
    private boolean returnValueForShouldOverrideUrlLoading = false;
    private final WebViewClientFlutterApiImpl flutterApi;
    /**
     * One loader per client, so the memory of which page was preloaded is kept per client.
     */
    private WebViewOfflineResourceLoader offlineResourceLoader = new WebViewOfflineResourceLoader();
    /**
     * Page url given to the loader; it keeps its initial value until onLoadUrl accepts an http or
     * https url.
     */
    private String url ="";

    public OfflineWebViewClientCompatImpl(WebViewClientFlutterApiImpl flutterApi) {
        this.flutterApi = flutterApi;
    }

    @Override
    public void onLoadUrl(String url) {
        // A url without a scheme has a null getScheme() and keeps the previous page. The match is
        // case-sensitive, so other schemes keep the previous page.
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())){
            this.url = url;
        }
    }

    @Override
    public void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceErrorCompat error) {
        MyLog.log("onReceivedError");
        // Reply callbacks are empty: Flutter is only notified and cannot change how the error is
        // handled.
        flutterApi.onReceivedRequestError(
                this,
                view,
                request,
                error,
                reply -> {
                });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        MyLog.log("shouldOverrideUrlLoading");
        // The Flutter reply is ignored; the stored flag alone decides, so it must be set before
        // navigation starts.
        flutterApi.requestLoading(this, view, request, reply -> {
        });
        return returnValueForShouldOverrideUrlLoading;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        MyLog.log("onReceivedError2");
        flutterApi.onReceivedError(
                this,
                view,
                (long) errorCode,
                description,
                failingUrl,
                reply -> {
                });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MyLog.log("shouldOverrideUrlLoading2");
        flutterApi.urlLoading(
                this,
                view,
                url,
                reply -> {
                });
        return returnValueForShouldOverrideUrlLoading;
    }

    /**
     * Changes the answer for every later navigation through this client.
     */
    public void setReturnValueForShouldOverrideUrlLoading(boolean value) {
        returnValueForShouldOverrideUrlLoading = value;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MyLog.log("onPageFinished url = " + url);
        flutterApi.onPageFinished(
                this,
                view,
                url,
                reply -> {
                });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MyLog.log("onPageStarted url = " + url);
        flutterApi.onPageStarted(
                this,
                view,
                url,
                reply -> {
                });
    }
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        // 暂时不支持
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(
            WebView view, WebResourceRequest request) {
        // Takes the request's uri into the shared helper below, as the String overload does after
        // parsing.
        return shouldInterceptRequest(request.getUrl());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return shouldInterceptRequest(Uri.parse(url));
    }


    private WebResourceResponse shouldInterceptRequest(Uri uri) {
        // Checked on each request, so interception starts as soon as the SDK finishes
        // initializing, even on a client created earlier.
        if (OfflineResourceFacade.instance.isInitialized()){
            return offlineResourceLoader.shouldInterceptRequest(url,uri);
        }
        MyLog.log("shouldInterceptRequest 没有初始化离线资源sdk");
        return null;
    }
}
