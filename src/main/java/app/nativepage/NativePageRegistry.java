/*
 * Process-wide holder that registers the platform view factories on a Flutter engine and keeps the
 * page factory and the logger in static fields, so each later register call replaces both.
 */
package app.nativepage;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewRegistry;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NativePageRegistry {

    public static final NativePageRegistry INSTANCE = new NativePageRegistry();
    public static NativePageFactory factory;
    public static Function1<? super String, Unit> logger;

    private NativePageRegistry() {
    }

    /**
     * 注册 ViewFactory + PageFactory
     */
    public void register(FlutterEngine flutterEngine, NativePageFactory nativePageFactory, Function1<? super String, Unit> logger) {
        PlatformViewRegistry platformViewRegistry = flutterEngine.getPlatformViewsController().getRegistry();

        DartExecutor dartExecutor = flutterEngine.getDartExecutor();

        // The view type strings are the keys Flutter uses to find these factories when a platform
        // view of that type is created.
        platformViewRegistry.registerViewFactory("com.selbelix.native_route.NativeViewType",
                new NativeViewFactory(dartExecutor));
        platformViewRegistry.registerViewFactory(app.globe.view.GlobeViewFactory.VIEW_TYPE,
                new app.globe.view.GlobeViewFactory(dartExecutor));
        NativePageRegistry.factory = nativePageFactory;
        NativePageRegistry.logger = logger;
    }

    public NativePageFactory getFactory() {
        return factory;
    }

    /**
     * Silently drops messages until register has supplied a logger.
     */
    public void log(String log) {
        if (logger != null) {
            logger.invoke(log);
        }
    }
}
