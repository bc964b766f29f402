// Stand-in of the Flutter engine interface io.flutter.plugin.platform.PlatformViewRegistry for running without Flutter.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false when a factory is already registered for viewTypeId. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
