package t.n.a.k.webview;

/**
 * WebView操作callback
 *
 */
public interface WebViewCallback {

    /**
     * 页面开始加载
     */

    void onPageStart();

    /**
     * 页面加载完成
     */
    void onPageFinish();

    /**
     * 页面加载出错
     */
    void onPageError(String msg);


    /**
     * 拦截
     */
    void onLoadUrl(String url);
}
