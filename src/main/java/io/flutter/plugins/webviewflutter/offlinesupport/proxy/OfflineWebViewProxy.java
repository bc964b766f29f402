/*
 * Decides whether a page may load now or must wait for its offline cache, and reloads the bound
 * web view when the offline manager reports back. loadUrl asks OfflineResourceFacade for the
 * page's resource info. A page with no config, or one already cached, gets its url back at once.
 * An uncached page gets null, so the caller holds off until a fetch listener calls reLoadUrl. Each
 * listener captures the url and this proxy, so its callbacks reload the web view passed to the
 * constructor.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.proxy;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugins.webviewflutter.offlinesupport.Constants;
import io.flutter.plugins.webviewflutter.offlinesupport.web.ReloadOfflineWebView;

import app.offline.manager.OfflineResourceFacade;
import app.cache.listener.FetchListener;
import app.offline.manager.log.AppLogger;
import app.cache.model.CacheStatus;
import app.cache.model.ResourceInfo;
import app.cache.model.SsrProject;

public final class OfflineWebViewProxy implements IOfflineWebViewProxy {
    private final ReloadOfflineWebView webView;
    private static final String TAG;
    public static final Companion Companion;

    @Override
    public void reLoadUrl(final String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Delegates to the web view callback; fetch listeners call this once the offline manager
        // reports back.
        this.webView.reload(url);
    }

    @Override
    public String loadUrl(final String url) {
        String message = Intrinsics.stringPlus("加载链接= ", url);
        AppLogger.INSTANCE.info(TAG, message);
        // A null url is logged and returned as is, so the caller gets null, the same value that
        // otherwise means wait.
        if (url == null) {
            message = "loadUrl, url is null";
            AppLogger.INSTANCE.info(TAG, message);
            return url;
        }
        OfflineResourceFacade offlineResource = OfflineResourceFacade.instance;
        ResourceInfo resourceInfo = offlineResource.getOfflineResource(url);
        // No offline config for this url: load it directly; no listener is registered.
        if (resourceInfo == null) {
            message = Intrinsics.stringPlus("it is no ssr config cache for ", url);
            AppLogger.INSTANCE.info(TAG, message);
            return url;
        }

        if (resourceInfo.getCacheStatus() == CacheStatus.CACHED) {
            message = Intrinsics.stringPlus("it is ssr cache for ", url);
            AppLogger.INSTANCE.debug(TAG, message);
            // 已有缓存：直接加载，配置有更新时再重新加载
            FetchListener listener = new FetchListener() {
                @Override
                public void onUpdate(SsrProject project) {
                    Intrinsics.checkNotNullParameter(project, "project");
                    OfflineWebViewProxy.this.reLoadUrl(url);
                }

                @Override
                public void onDone(SsrProject project) {
                    Intrinsics.checkNotNullParameter(project, "project");
                }

                @Override
                public void onError(SsrProject project, Throwable e) {
                    Intrinsics.checkNotNullParameter(e, "e");
                }
            };
            // The url is returned right after this call without waiting for the check to report.
            offlineResource.checkProjectConfig(url, listener);

            return url;
        }

        message = Intrinsics.stringPlus("it is no ssr cache for ", url);
        AppLogger.INSTANCE.debug(TAG, message);
        // 尚无缓存：暂不加载，拉取结束（成功或失败）后再重新加载
        FetchListener listener = new FetchListener() {
            @Override
            public void onDone(SsrProject project) {
                Intrinsics.checkNotNullParameter(project, "project");
                OfflineWebViewProxy.this.reLoadUrl(url);
            }

            @Override
            public void onError(SsrProject project, Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                OfflineWebViewProxy.this.reLoadUrl(url);
            }

            @Override
            public void onUpdate(SsrProject project) {
                Intrinsics.checkNotNullParameter(project, "project");
            }
        };
        offlineResource.checkProjectConfig(url, listener);

        // Null tells the caller not to load yet; the listener's reload is what finally shows the
        // page.
        return null;
    }

    @Override
    public void destroy() {

    }

    public OfflineWebViewProxy(ReloadOfflineWebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        this.webView = webView;

    }

    static {
        // Example: prefix offline-webview: plus the class name gives
        // offline-webview:OfflineWebViewProxy.
        TAG = Constants.PREFIX_TAG + "OfflineWebViewProxy";
        Companion = new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
