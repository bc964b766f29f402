/*
 * Forwards a message to the app logger under an empty tag.
 */
package io.flutter.plugins.webviewflutter;

import app.offline.manager.log.AppLogger;

public class MyLog {
    public static void log(String ss) {
        AppLogger.INSTANCE.log("", ss);
    }
}
