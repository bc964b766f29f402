/*
 * Static helpers that share no state. One sets a platform Activity field by reflection and one
 * converts dp to pixels. Three derive integer permission states from ROM detection in SystemProp
 * and a content-provider query. The last scales a delay by a random factor whose limit comes from
 * remote config. getBackgroundPermission hands one ROM branch to queryControlLockedScreen; each
 * SystemProp check it makes starts a getprop process, so these helpers cost a process launch per
 * check.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;

import com.selbelix.main.HeiwalaApplication;

import app.config.api.ConfigManager;
import app.config.api.ConfigReader;
import app.device.OverlayPermission;
import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;
import java.util.Random;

public final class AppUtils {
    public static final void markActivityCalled(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        try {
            // Sets Activity's private mCalled field to true on the given instance; any reflection
            // failure, such as a missing field, is logged and the method returns normally.
            Field declaredField = Activity.class.getDeclaredField("mCalled");
            declaredField.setAccessible(true);
            declaredField.setBoolean(activity, true);
        } catch (Exception e) {
            Logger.error("Activity", Intrinsics.stringPlus("callUpActivity error, ", e));
        }
    }

    /**
     * The result is truncated: 15 dp at density 2.75 is 41.25, so 41 px. The application context
     * must already be set.
     */
    public static final int dpToPx(int dp) {
        Context context = HeiwalaApplication.getAppContext();
        // A null application context throws here, before getResources is reached.
        Intrinsics.checkNotNull(context);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    public static final int getAutoStartState(OverlayPermission overlayPermission, Context context) {
        Intrinsics.checkNotNullParameter(overlayPermission, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        // Both parameters are only null-checked. The result is -1 only when isMiuiRom is true and
        // the API level is at least 29 (Q); every other case gives -2.
        if (!SystemProp.INSTANCE.isMiuiRom() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return -2;
        }
        return -1;
    }

    public static final int getBackgroundPermission(OverlayPermission overlayPermission, Context context) {
        Intrinsics.checkNotNullParameter(overlayPermission, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        SystemProp systemProp = SystemProp.INSTANCE;
        // isMiuiRom is tested first, so a device that also passes isVivoRom takes this branch, and
        // isVivoRom runs only when isMiuiRom is false.
        if (systemProp.isMiuiRom()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return -1;
            }
            return -2;
        } else if (systemProp.isVivoRom()) {
            // Only on this branch does the result come from the provider query; every other path
            // returns -1 or -2 based only on ROM and API level.
            return queryControlLockedScreen(OverlayPermission.INSTANCE, context);
        } else {
            return -2;
        }
    }

    public static final int queryControlLockedScreen(OverlayPermission overlayPermission, Context context) {
        Intrinsics.checkNotNullParameter(overlayPermission, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // Asks the ROM's permission provider for this package's row, matching on its own
            // package name.
            Cursor query = context.getContentResolver().query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"), null, "pkgname = ?", new String[]{context.getPackageName()}, null);
            if (query != null) {
                // The first row's currentstate decides the result: 0 gives 1 and any other value
                // gives 0. No row at all also gives 0, and the cursor is closed on both paths.
                if (query.moveToFirst()) {
                    int i = query.getInt(query.getColumnIndex("currentstate"));
                    query.close();
                    if (i == 0) {
                        return 1;
                    }
                } else {
                    query.close();
                }
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the provider returns a null cursor or the query throws, for example when
        // the provider does not exist.
        return -1;
    }

    /**
     * Scales delay by a random factor from 1.0 up to the configured limit in 0.1 steps. kind picks
     * the limit key: 0 no-touch, 1 page, 2 azan. Other values keep 1.0.
     */
    public static final long randomDelay(long delay, int kind) {
        // Stays 1.0 when kind is outside 0 to 2 or the config read throws; the bound is then 1,
        // nextInt(1) returns 0, and the delay comes back unchanged.
        double limit = 1.0d;
        try {
            ConfigReader config = ConfigManager.instance.getConfig("buss", "alarm_close_delay");
            if (kind != 0) {
                if (kind != 1) {
                    if (kind == 2) {
                        limit = config.getDouble("azan_delay_limit", 1.0d);
                    }
                } else {
                    limit = config.getDouble("page_delay_limit", 1.0d);
                }
            } else {
                limit = config.getDouble("no_touch_delay_limit", 1.0d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Limit 1.5 gives bound 6 and factor 1.0 to 1.5, so delay=1000 yields 1000 to 1500. Below
        // 1.0 the bound is zero or less, and nextInt throws outside the try.
        int nextInt = new Random().nextInt((int) ((limit * 10.0d) + 1.0d - 10.0d));
        Logger.info("alarm_timeout", Intrinsics.stringPlus("random:", Integer.valueOf(nextInt)));
        // The factor is (nextInt + 10) * 0.1, and the product is truncated to a long.
        return (long) (((double) (nextInt + 10)) * 0.1d * ((double) delay));
    }
}
