/*
 * Sends each entry to logcat at the level chosen by its priority number.
 */
package app.log.printer;

import android.util.Log;

import com.app.feature.base.publish.log.LogManager;

public class LogcatPrinter implements LogManager.Printer {
    @Override
    public void log(int priority, String tag, String message, Throwable throwable) {
        // Priority 1 maps to verbose, 3 to info, 4 to warn and 5 to error; any other value, such
        // as 2, logs at debug.
        if (priority != 1) {
            if (priority != 3) {
                if (priority != 4) {
                    if (priority != 5) {
                        Log.d(tag, message);
                    } else {
                        Log.e(tag, message);
                    }
                } else {
                    Log.w(tag, message);
                }
            } else {
                Log.i(tag, message);
            }
        } else {
            Log.v(tag, message);
        }
    }
}
