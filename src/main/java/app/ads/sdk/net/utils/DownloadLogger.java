package app.ads.sdk.net.utils;

import android.util.Log;

public final class DownloadLogger {
    private DownloadLogger() {}

    public static void e(String msg) {
        Log.e("FlatDownload", String.valueOf(msg));
    }
}
