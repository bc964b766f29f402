package app.common.telephony.network;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile network's operator code (MCC+MNC) and country, from the TelephonyManager.
 */
public final class NetworkInfo2 {
    private NetworkInfo2() {}

    private static TelephonyManager tm(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The network operator, e.g. "310260", or "" when there is none. */
    public static String netOperator(Context context) {
        TelephonyManager tm = tm(context);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    /** The network's country code in lower case, else the SIM's, else "". */
    public static String countryIso(Context context) {
        TelephonyManager tm = tm(context);
        if (tm == null) return "";
        String iso = tm.getNetworkCountryIso();
        if (iso == null || iso.isEmpty()) iso = tm.getSimCountryIso();
        return iso == null ? "" : iso.toLowerCase(java.util.Locale.ROOT);
    }
}
