// Stand-in of the whitelist-task SDK's logger (guide.whitelist.task.sdk, not on Maven Central): lines go to android.util.Log.
package guide.whitelist.task.sdk.util;

public final class LogUtils {
    public static void log(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
