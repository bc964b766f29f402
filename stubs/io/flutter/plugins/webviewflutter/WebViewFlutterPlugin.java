// Stand-in of the app's webview_flutter_android plugin (a pub plugin, on no Maven registry), only the part that puts the offline clients and proxies to work.
package io.flutter.plugins.webviewflutter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugins.webviewflutter.offlinesupport.proxy.IOfflineWebViewProxy;
import io.flutter.plugins.webviewflutter.offlinesupport.proxy.OffWebProxyFactory;
import io.flutter.plugins.webviewflutter.offlinesupport.web.ReloadOfflineWebView;
import io.flutter.plugins.webviewflutter.offlinesupport.webclient.IOfflineWebViewClient;
import io.flutter.plugins.webviewflutter.offlinesupport.webclient.OfflineWebViewClientCompatImpl;
import io.flutter.plugins.webviewflutter.offlinesupport.webclient.OfflineWebViewClientImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dart's WebViewHostApi as pigeon's basic message channels (dev.flutter.pigeon.WebViewHostApi.METHOD, the arguments
 * a list, the reply [result]): create [instanceId] makes a WebView with the offline client, loadUrl [instanceId, url, headers]
 * loads through the view's proxy, getUrl [instanceId] answers what the view loaded.
 */
public class WebViewFlutterPlugin implements FlutterPlugin {
    /** The WebViews by Dart's instance id (the plugin's InstanceManager). */
    public static final Map<Long, WebViewPlatformView> instances = new HashMap<>();
    private Context context;
    private WebViewClientFlutterApiImpl flutterApi;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        flutterApi = new WebViewClientFlutterApiImpl(binding.getBinaryMessenger());
        for (String method : new String[]{"create", "loadUrl", "getUrl"}) {
            new BasicMessageChannel<>(binding.getBinaryMessenger(), "dev.flutter.pigeon.WebViewHostApi." + method,
                    StandardMessageCodec.INSTANCE).setMessageHandler((message, reply) -> {
                List<Object> args = (List<Object>) message;
                reply.reply(Collections.singletonList(handle(method, ((Number) args.get(0)).longValue(), args)));
            });
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    private Object handle(String method, Long id, List<Object> args) {
        switch (method) {
            case "create":
                WebViewPlatformView view = new WebViewPlatformView(context);
                view.setWebViewClient(createWebViewClient(flutterApi));
                instances.put(id, view);
                return null;
            case "loadUrl":
                instances.get(id).loadUrl((String) args.get(1));
                return null;
            default:
                return instances.get(id).getUrl();
        }
    }

    /** The plugin's WebViewClientCreator, with the offline clients in place of its own. */
    static WebViewClient createWebViewClient(WebViewClientFlutterApiImpl flutterApi) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? new OfflineWebViewClientImpl(flutterApi) : new OfflineWebViewClientCompatImpl(flutterApi);
    }

    /** The plugin's WebView: a url goes through the proxy, which loads it now, or later through reload. */
    public static class WebViewPlatformView extends WebView implements ReloadOfflineWebView {
        private final IOfflineWebViewProxy proxy = OffWebProxyFactory.INSTANCE.getProxy(this);
        private WebViewClient client;

        public WebViewPlatformView(Context context) {
            super(context);
        }

        @Override
        public void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            this.client = client;
        }

        @Override
        public void loadUrl(String url) {
            String link = proxy.loadUrl(url);
            if (link != null) {
                reload(link);
            }
        }

        @Override
        public void reload(String link) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> reload(link));
                return;
            }
            if (client instanceof IOfflineWebViewClient) {
                ((IOfflineWebViewClient) client).onLoadUrl(link);
            }
            super.loadUrl(link);
        }

        @Override
        public void destroy() {
            proxy.destroy();
            super.destroy();
        }
    }
}
