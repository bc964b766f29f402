// Stand-in of webview_flutter_android's WebViewClientFlutterApiImpl (a pub plugin, on no Maven registry): it tells the plugin's Dart side about a WebViewClient's events.
package io.flutter.plugins.webviewflutter;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebResourceErrorCompat;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/** Each event goes towards Dart on the pigeon channel's name (printed by the host stand-in); Dart's empty reply follows. */
public class WebViewClientFlutterApiImpl {
    public interface Reply<T> {
        void reply(T reply);
    }

    private final MethodChannel channel;

    public WebViewClientFlutterApiImpl(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "dev.flutter.pigeon.WebViewClientFlutterApi");
    }

    private void send(String method, WebViewClient client, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        args.put("client", client.getClass().getSimpleName());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        channel.invokeMethod(method, args);
    }

    public void onPageStarted(WebViewClient client, WebView view, String url, Reply<Void> callback) {
        send("onPageStarted", client, "url", url);
        callback.reply(null);
    }

    public void onPageFinished(WebViewClient client, WebView view, String url, Reply<Void> callback) {
        send("onPageFinished", client, "url", url);
        callback.reply(null);
    }

    public void onReceivedRequestError(WebViewClient client, WebView view, WebResourceRequest request,
            WebResourceError error, Reply<Void> callback) {
        send("onReceivedRequestError", client, "url", String.valueOf(request.getUrl()),
                "errorCode", error.getErrorCode(), "description", String.valueOf(error.getDescription()));
        callback.reply(null);
    }

    public void onReceivedRequestError(WebViewClient client, WebView view, WebResourceRequest request,
            WebResourceErrorCompat error, Reply<Void> callback) {
        send("onReceivedRequestError", client, "url", String.valueOf(request.getUrl()));
        callback.reply(null);
    }

    public void onReceivedError(WebViewClient client, WebView view, Long errorCode, String description,
            String failingUrl, Reply<Void> callback) {
        send("onReceivedError", client, "errorCode", errorCode, "description", description, "failingUrl", failingUrl);
        callback.reply(null);
    }

    public void requestLoading(WebViewClient client, WebView view, WebResourceRequest request, Reply<Void> callback) {
        send("requestLoading", client, "url", String.valueOf(request.getUrl()));
        callback.reply(null);
    }

    public void urlLoading(WebViewClient client, WebView view, String url, Reply<Void> callback) {
        send("urlLoading", client, "url", url);
        callback.reply(null);
    }
}
