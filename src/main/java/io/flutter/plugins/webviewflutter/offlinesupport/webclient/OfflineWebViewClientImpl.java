/*
 * WebViewClient version of the compat client. It forwards navigation, page and error events to the
 * Flutter side. It answers resource requests from the offline cache against the page url last
 * recorded by onLoadUrl. It routes render-process loss through a separate static hook, which calls
 * back into original$onRenderProcessGone to get the superclass result before deciding what to
 * return.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.webclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugins.webviewflutter.MyLog;
import io.flutter.plugins.webviewflutter.WebViewClientFlutterApiImpl;
import io.flutter.plugins.webviewflutter.offlinesupport.web.WebViewOfflineResourceLoader;

import app.offline.manager.OfflineResourceFacade;

public class OfflineWebViewClientImpl extends WebViewClient implements IOfflineWebViewClient {
    /**
     * Answer for both shouldOverrideUrlLoading overloads; the Flutter reply is not consulted.
     */
    private boolean returnValueForShouldOverrideUrlLoading = false;
    private final WebViewClientFlutterApiImpl flutterApi;
    /**
     * One loader per client, so the memory of which page was preloaded is not shared with other
     * web views.
     */
    private WebViewOfflineResourceLoader offlineResourceLoader = new WebViewOfflineResourceLoader();
    /**
     * Current page url given to the loader; only http and https urls replace it.
     */
    private String url ="";

    public OfflineWebViewClientImpl(WebViewClientFlutterApiImpl flutterApi) {
        this.flutterApi = flutterApi;
    }


    @Override
    public void onLoadUrl(String url) {
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            this.url = url;
        }
    }

    @Override
    public void onReceivedError(
            WebView view, WebResourceRequest request, WebResourceError error) {
        MyLog.log("onReceivedError 网页出错 = " + error.getErrorCode());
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
        // Flutter is notified first, but its reply is ignored and the stored flag decides.
        flutterApi.requestLoading(this, view, request, reply -> {
        });
        MyLog.log("shouldOverrideUrlLoading");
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
        flutterApi.urlLoading(
                this,
                view,
                url,
                reply -> {
                });
        MyLog.log("shouldOverrideUrlLoading");
        return returnValueForShouldOverrideUrlLoading;
    }

    public void setReturnValueForShouldOverrideUrlLoading(boolean value) {
        returnValueForShouldOverrideUrlLoading = value;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MyLog.log("onPageFinished 网页加载结束 " + url);
        flutterApi.onPageFinished(
                this,
                view,
                url,
                reply -> {
                });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MyLog.log("onPageStarted 网页开始加载" + url);
        flutterApi.onPageStarted(this, view, url, reply -> {
        });
    }
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        // 暂时不支持
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(
            WebView view, WebResourceRequest request) {
        // Both overloads reduce to a uri and share the helper at the end of the class.
        return shouldInterceptRequest(request.getUrl());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return shouldInterceptRequest(Uri.parse(url));
    }

    // 供织入的钩子调用父类的原始实现
    final boolean original$onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Calls super directly, handing the hook the default result; calling onRenderProcessGone
        // here would loop back into the hook.
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Passes this client so the hook can reach the bridge method above.
        return OfflineWebViewClientImpl$_boostWeave.WebViewHookProxy_onRenderProcessGoneHook(this,view,detail);
    }


    private WebResourceResponse shouldInterceptRequest(Uri uri) {
        // Checked per request; before initialization, every request loads normally.
        if (OfflineResourceFacade.instance.isInitialized()){
            return offlineResourceLoader.shouldInterceptRequest(url,uri);
        }
        MyLog.log("shouldInterceptRequest 没有初始化离线资源sdk");
        return null;
    }
}
