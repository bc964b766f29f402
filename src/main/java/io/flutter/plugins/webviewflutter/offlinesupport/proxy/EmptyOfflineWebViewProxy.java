/*
 * No-op proxy, handed out while the offline SDK is uninitialized: loadUrl returns its url
 * unchanged, so pages load directly, and reload and destroy do nothing.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.proxy;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyOfflineWebViewProxy implements IOfflineWebViewProxy {
    @Override
    public void reLoadUrl(String url) {
        // Rejects a null url even though nothing else happens.
        Intrinsics.checkNotNullParameter(url, "url");
    }

    @Override
    public String loadUrl(String url) {
        return url;
    }

    @Override
    public void destroy() {
    }
}
