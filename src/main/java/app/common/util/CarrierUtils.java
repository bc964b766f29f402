package app.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** The SIM's country and operator, else the locale's country and "". */
public final class CarrierUtils {
    private CarrierUtils() {
    }

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getCountry(Context context) {
        try {
            String iso = tm(context).getSimCountryIso();
            if (iso != null && !iso.isEmpty()) return iso.toUpperCase(Locale.US);
        } catch (Exception ignored) {
        }
        return Locale.getDefault().getCountry();
    }

    public static String getOperator(Context context) {
        try {
            String op = tm(context).getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }
}
