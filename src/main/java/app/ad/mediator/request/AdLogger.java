/*
 * Writes ad logs to Logcat under tags prefixed with Mediator, only while AdSettings reports debug
 * mode.
 */
package app.ad.mediator.request;

import android.util.Log;

import app.ad.core.AdSettings;

public class AdLogger {
    public static void logError(String tag, String text) {
        if (AdSettings.isDebug()) {
            Log.e("Mediator" + tag, text);
        }
    }

    public static void logLong(String tag, String text) {
        if (AdSettings.isDebug()) {
            // Splits long text into 4000-character pieces. For example, 9000 characters log as
            // 4000, 4000 and 1000, and empty text logs nothing.
            int chunkSize = 4000;
            int pos = 0;
            while (pos < text.length()) {
                String chunk;
                if (text.length() <= (pos + chunkSize)) {
                    chunk = text.substring(pos);
                } else {
                    chunk = text.substring(pos, pos + chunkSize);
                }
                Log.i("Mediator" + tag, chunk);
                pos += chunkSize;
            }
        }
    }
}
