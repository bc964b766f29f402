// Stand-in of the Flutter engine class io.flutter.plugin.platform.PlatformViewsController for running without Flutter.
package io.flutter.plugin.platform;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MessageCodec;

/**
 * Holds the registered view factories. Dart's "create" and "dispose" of a platform view are the
 * in-process methods createView and disposeView.
 */
public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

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
