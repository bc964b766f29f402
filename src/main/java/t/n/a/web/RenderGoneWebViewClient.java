/*
 * A WebViewClient whose render-process-gone handling goes through a static dispatcher to
 * handleRenderGone, which throws.
 */
package t.n.a.web;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RenderGoneWebViewClient extends WebViewClient {

    /**
     * Returns whatever handleRenderGone returns, so it passes on the same exception.
     */
    public static boolean dispatchRenderGone(RenderGoneWebViewClient client, WebView view, RenderProcessGoneDetail detail) {
        return client.handleRenderGone(view, detail);
    }

    public final boolean handleRenderGone(final WebView view, final RenderProcessGoneDetail detail) {
        // Always fails with a NullPointerException
        throw null;
    }
}
