// Stand-in of the Flutter engine class io.flutter.plugin.platform.PlatformViewsController for running without Flutter.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.ViewGroup;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Holds the registered view factories. Dart's "create" and "dispose" of a platform view are the
 * in-process methods createView and disposeView, which Dart reaches through the channel
 * "flutter/platform_views" once the engine is attached to an Activity ("create" with id, viewType
 * and params, the creation params themselves rather than their bytes; "dispose" with id). As
 * in hybrid composition, a created view is added to the Flutter view and "create" answers null.
 */
public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Context context;
    private DartExecutor dartExecutor;
    private ViewGroup flutterView;

    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            synchronized (factories) {
                if (factories.containsKey(viewTypeId)) {
                    return false;
                }
                factories.put(viewTypeId, factory);
                return true;
            }
        }
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** The engine is attached to an Activity: Dart's calls on "flutter/platform_views" create views with its context. */
    public void attach(Context context, DartExecutor dartExecutor) {
        this.context = context;
        this.dartExecutor = dartExecutor;
        new MethodChannel(dartExecutor, "flutter/platform_views").setMethodCallHandler(this::onMethodCall);
    }

    public void detach() {
        if (dartExecutor != null) {
            dartExecutor.setMessageHandler("flutter/platform_views", null);
        }
        context = null;
        dartExecutor = null;
        flutterView = null;
    }

    /** The Flutter view that shows the created views. */
    public void attachToView(ViewGroup flutterView) {
        this.flutterView = flutterView;
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            if ("create".equals(call.method)) {
                int id = call.<Integer>argument("id");
                PlatformView view = createView(context, call.argument("viewType"), id, call.argument("params"));
                if (flutterView != null && view.getView() != null) {
                    flutterView.addView(view.getView());
                }
                result.success(null);
            } else if ("dispose".equals(call.method)) {
                Object id = call.arguments instanceof Map ? call.argument("id") : call.arguments;
                PlatformView view = getPlatformViewById((Integer) id);
                if (flutterView != null && view != null && view.getView() != null) {
                    flutterView.removeView(view.getView());
                }
                disposeView((Integer) id);
                result.success(null);
            } else {
                result.notImplemented();
            }
        } catch (RuntimeException e) {
            result.error("error", e.toString(), null);
        }
    }

    /** In-process: the factory registered for viewType, or null. */
    public PlatformViewFactory getFactory(String viewType) {
        synchronized (factories) {
            return factories.get(viewType);
        }
    }

    /**
     * In-process: Dart creates a platform view. The creation params pass through the factory's
     * codec. Throws IllegalStateException for an unknown view type or a used id.
     */
    public PlatformView createView(Context context, String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = getFactory(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        synchronized (views) {
            if (views.containsKey(viewId)) {
                throw new IllegalStateException("Trying to create an already created platform view, view id: " + viewId);
            }
        }
        Object args = creationParams;
        MessageCodec<Object> codec = factory.getCreateArgsCodec();
        if (codec != null) {
            ByteBuffer bytes = codec.encodeMessage(creationParams);
            if (bytes != null && bytes.position() != 0) {
                bytes.flip();
            }
            args = codec.decodeMessage(bytes);
        }
        PlatformView view = factory.create(context, viewId, args);
        synchronized (views) {
            views.put(viewId, view);
        }
        return view;
    }

    /** In-process: the created view with this id, or null. */
    public PlatformView getPlatformViewById(int viewId) {
        synchronized (views) {
            return views.get(viewId);
        }
    }

    /** In-process: Dart disposes a platform view. */
    public void disposeView(int viewId) {
        PlatformView view;
        synchronized (views) {
            view = views.remove(viewId);
        }
        if (view != null) {
            view.dispose();
        }
    }

    /** Disposes every created view (the engine is destroyed). */
    public void onDetachedFromJNI() {
        Integer[] ids;
        synchronized (views) {
            ids = views.keySet().toArray(new Integer[0]);
        }
        for (Integer id : ids) {
            disposeView(id);
        }
    }
}
