package app.nativepage;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Creates the platform view of a native page: the creation params carry "route" and "params"; the
 * page comes from the registered NativePageFactory, and what it pops is sent to Dart as
 * "onResult" {viewId, route, result} on the channel com.selbelix.native_route.
 */
public final class NativeViewFactory extends PlatformViewFactory {
    public static final String CHANNEL = "com.selbelix.native_route";

    private final MethodChannel channel;

    public NativeViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.channel = new MethodChannel(messenger, CHANNEL);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Map<?, ?> map = args instanceof Map ? (Map<?, ?>) args : new HashMap<>();
        String route = String.valueOf(map.get("route"));
        Object paramsOb = map.get("params");
        Map<String, Object> params = new HashMap<>();
        if (paramsOb instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) paramsOb).entrySet()) params.put(String.valueOf(e.getKey()), e.getValue());
        }
        NativePageFactory factory = NativePageRegistry.INSTANCE.getFactory();
        NativePage page = factory == null ? null : factory.create(context, route, params);
        if (page == null) {
            throw new IllegalArgumentException("no native page for route " + route);
        }
        page.setResultCallback(result -> {
            Map<String, Object> reply = new HashMap<>();
            reply.put("viewId", viewId);
            reply.put("route", route);
            reply.put("result", result);
            channel.invokeMethod("onResult", reply);
        });
        View view = page.createView(context);
        if (NativePlugin.Companion.getActivityBinding() != null) {
            NativePlugin.Companion.getActivityBinding().addActivityResultListener(page);
        }
        page.onPageVisible();
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
                page.onDestroyView();
            }
        };
    }
}
