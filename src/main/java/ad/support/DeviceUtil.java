package ad.support;

import android.content.Context;
import android.content.res.Configuration;

/** Device facts the ad loaders send or branch on. */
public final class DeviceUtil {
    private DeviceUtil() {}

    /** "1" when the screen is in landscape, else "0" (the loaders open the landscape activity on "1"). */
    public static String getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0";
    }
}
