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
        flutterEngine.getPlugins().add(new app.libraryBase.LibraryBasePlugin());

        // area config
        flutterEngine.getPlugins().add(new app.remoteconfig.RemoteConfigPlugin());
        flutterEngine.getPlugins().add(new t.network.plugin.NetworkPlugin());

        // area stats
        flutterEngine.getPlugins().add(new t.statistics.plugin.StatisticsPlugin());
        flutterEngine.getPlugins().add(new bugly.crash.BuglyCrashPlugin());

        // area admediation
        flutterEngine.getPlugins().add(new app.ads.AdMediatorPlugin());

        // area adviews

        // area adsdk-activation

        // area download
        flutterEngine.getPlugins().add(new file_download.plugin.FileDownloadPlugin());
        flutterEngine.getPlugins().add(new imam.download.plugin.ImamDownloadPlugin());

        // area offline
        flutterEngine.getPlugins().add(new app.offline.FlutterOfflineResourcePlugin());
        flutterEngine.getPlugins().add(new io.flutter.plugins.webviewflutter.WebViewFlutterPlugin());

        // area alarm
        flutterEngine.getPlugins().add(new app.alarm.AndroidAlarmPlugin());
        flutterEngine.getPlugins().add(new app.notifications.NotificationsPlugin());

        // area widget
        flutterEngine.getPlugins().add(new home.widget.HomeWidgetPlugin());

        // area keepalive
        flutterEngine.getPlugins().add(new app.service.AndroidServicePlugin());
        flutterEngine.getPlugins().add(new autostart.plugin.AutoStartPlugin());
        flutterEngine.getPlugins().add(new app.autotask.AutoTaskPlugin());

        // area device
        flutterEngine.getPlugins().add(new app.fileio.FileIoPlugin());
        flutterEngine.getPlugins().add(new app.imagetexture.ImageTexturePlugin());
        flutterEngine.getPlugins().add(new garsalio.GarsaLioPlugin());

        // area social
        flutterEngine.getPlugins().add(new app.facebook.share.FacebookSharePlugin());
        flutterEngine.getPlugins().add(new facebook.analytics.FacebookAnalyticsPlugin());
        flutterEngine.getPlugins().add(new facebook.login.FacebookLoginPlugin());

        // area live
    }
}
