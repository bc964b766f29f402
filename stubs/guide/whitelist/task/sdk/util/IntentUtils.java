// Stand-in of the whitelist-task SDK's intent helper (guide.whitelist.task.sdk, not on Maven Central): starts the intent, ignoring a missing activity.
package guide.whitelist.task.sdk.util;

import android.content.Context;
import android.content.Intent;

public final class IntentUtils {
    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
