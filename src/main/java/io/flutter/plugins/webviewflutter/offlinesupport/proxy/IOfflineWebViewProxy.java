package io.flutter.plugins.webviewflutter.offlinesupport.proxy;

/**
 * Chooses the url a WebView should load now, and reloads it once offline resources change.
 */
public interface IOfflineWebViewProxy {

    /**
     * 重新加载url
     * @param url 需要重新加载的url
     */
    void reLoadUrl(String url);

    /**
     * 返回可以直接加载的url；
     * 离线资源尚未缓存时返回null，待资源就绪后再重新加载。
     */
    String loadUrl(String url);

    /**
     * 销毁
     */
    void destroy();
}
