/*
 * Resolves and caches a country code by trying the SIM, then the network, then the system locale,
 * and records which source answered in a shared static. getCountryCode caches the first non-empty
 * result; an empty result is not cached, so detection runs again on the next call.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class CountryCode {

  public static String sCountryCode = "";
  // Where the code came from: 0 none, 1 SIM, 2 network, 3 system locale.
  public static int sCountrySource;

  /**
   * Synchronized on the class so concurrent first calls detect only once.
   */
  public static synchronized String getCountryCode(Context context) {
    if (!TextUtils.isEmpty(sCountryCode)) {
      return sCountryCode;
    }
    String countryCode = detectCountry(context);
    sCountryCode = countryCode;
    // A locale-derived US or GB is not trusted.
    if (sCountrySource == 3
        && ("US".equalsIgnoreCase(countryCode) || "GB".equalsIgnoreCase(sCountryCode))) {
      sCountryCode = "OTHERS";
    }
    return sCountryCode;
  }


  public static String detectCountry(Context context) {
    // Reset first so a failed or empty detection leaves the source at 0.
    sCountrySource = 0;
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
          Context.TELEPHONY_SERVICE);

      String simCountryCode = telephonyManager.getSimCountryIso();
      if (!TextUtils.isEmpty(simCountryCode)) {
        sCountrySource = 1;
        // Codes are upper-cased with the default locale; for example, a SIM value us becomes US.
        return simCountryCode.toUpperCase(Locale.getDefault());
      }

      String networkCountryCode = telephonyManager.getNetworkCountryIso();
      if (!TextUtils.isEmpty(networkCountryCode)) {
        sCountrySource = 2;
        return networkCountryCode.toUpperCase(Locale.getDefault());
      }

      String countryCode = Locale.getDefault()
          .getCountry();
      if (TextUtils.isEmpty(countryCode)) {
        // Falls back to the first system configuration locale when the default locale has no
        // country.
        countryCode =
            ConfigurationCompat.getLocales(Resources.getSystem()
                .getConfiguration())
                .get(0)
                .getCountry();
      }

      if (!TextUtils.isEmpty(countryCode)) {
        sCountrySource = 3;
        return countryCode.toUpperCase(Locale.getDefault());
      }

    } catch (Exception e) {
      // Any failure, such as a null telephony service, is logged and falls through to the empty
      // result.
      e.printStackTrace();
    }

    return "";
  }

  /**
   * Also sets the source to 1 on success, but leaves the cached code untouched.
   */
  public static synchronized String getSimCountry(Context context) {
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
          Context.TELEPHONY_SERVICE);
      String countryCode = telephonyManager.getSimCountryIso();
      if (!TextUtils.isEmpty(countryCode)) {
        sCountrySource = 1;
        return countryCode.toUpperCase(Locale.getDefault());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
}
