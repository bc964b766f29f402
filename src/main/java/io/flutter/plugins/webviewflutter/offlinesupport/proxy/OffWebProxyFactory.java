/*
 * Singleton that picks a web view proxy: the caching proxy when the offline resource SDK is
 * initialized, otherwise the no-op one.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.proxy;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugins.webviewflutter.offlinesupport.web.ReloadOfflineWebView;

import app.offline.manager.OfflineResourceFacade;

public final class OffWebProxyFactory {
    public static final OffWebProxyFactory INSTANCE;
    private OffWebProxyFactory() {
    }

    static {
        INSTANCE = new OffWebProxyFactory();
    }

    public final IOfflineWebViewProxy getProxy(ReloadOfflineWebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        // Read at the moment of the call, so a proxy obtained before initialization stays a no-op
        // for its whole life.
        boolean sdkEnable = OfflineResourceFacade.instance.isInitialized();
        return sdkEnable ? new OfflineWebViewProxy(webView) : new EmptyOfflineWebViewProxy();
    }
}
