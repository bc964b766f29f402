package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins that PluginRegistry2 does not, as Flutter's tool would.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new app.compass.FlutterCompassPlugin());
        flutterEngine.getPlugins().add(new app.flutter.plugin.FlutterEnginePlugin());
        flutterEngine.getPlugins().add(new app.nativepage.NativePlugin());
        flutterEngine.getPlugins().add(new app.location.LocationPlugin());

        // area start

        // area config

        // area stats

        // area admediation

        // area adviews

        // area adsdk-activation

        // area download

        // area offline

        // area alarm

        // area widget

        // area keepalive

        // area device
        flutterEngine.getPlugins().add(new app.fileio.FileIoPlugin());
        flutterEngine.getPlugins().add(new app.imagetexture.ImageTexturePlugin());

        // area social
        flutterEngine.getPlugins().add(new app.facebook.share.FacebookSharePlugin());
        flutterEngine.getPlugins().add(new facebook.analytics.FacebookAnalyticsPlugin());
        flutterEngine.getPlugins().add(new facebook.login.FacebookLoginPlugin());

        // area live
    }
}
