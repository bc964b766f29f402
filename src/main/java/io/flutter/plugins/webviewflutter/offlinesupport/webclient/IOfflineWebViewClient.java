/*
 * Told the url being loaded, so a client can track its current page.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.webclient;

public interface IOfflineWebViewClient {
    /**
     * 通知当前正在加载的url
     */
    void onLoadUrl(String url);
}
