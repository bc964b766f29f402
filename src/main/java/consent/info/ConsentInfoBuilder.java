/*
 * Assembles a zzck consent request from the app ID, advertising ID, debug overrides, locale,
 * device, screen, display cutouts, package data and the SDK version. buildRequest reads the
 * context, advertising ID provider and storage through AppContextProvider, and the rest from
 * parameters and debugSettings. parameters.b() both suppresses the ad ID lookup and is copied into
 * request.e. The build stops with a zzi only when no app ID can be found; every other lookup
 * failure leaves its field unset or empty.
 */
package consent.info;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.google.android.gms.internal.consent_sdk.zzce;
import com.google.android.gms.internal.consent_sdk.zzcf;
import com.google.android.gms.internal.consent_sdk.zzcg;
import com.google.android.gms.internal.consent_sdk.zzch;
import com.google.android.gms.internal.consent_sdk.zzci;
import com.google.android.gms.internal.consent_sdk.zzcj;
import com.google.android.gms.internal.consent_sdk.zzck;
import com.google.android.gms.internal.consent_sdk.zzi;
import com.google.android.gms.internal.consent_sdk.zzo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ConsentInfoBuilder {
  public final AppContextProvider contextProvider;
  public final Activity activity;
  public final t.p.b.h.a debugSettings;
  public final t.p.b.h.d parameters;

  /**
   * The zzo argument is not stored.
   */
  public ConsentInfoBuilder(AppContextProvider appContextProvider, Activity activity, t.p.b.h.a debugSettings,
                            t.p.b.h.d parameters, zzo unused) {
    this.contextProvider = appContextProvider;
    this.activity = activity;
    this.debugSettings = debugSettings;
    this.parameters = parameters;
  }

  /**
   * Builds the consent request from the app, device and debug information.
   */
  public static zzck buildRequest(final ConsentInfoBuilder t) throws zzi {
    // The API level is read once and gates the locale format (21+), the cutout lookup and the long
    // version code (28+).
    int sdkVersion = Build.VERSION.SDK_INT;
    zzck request = new zzck();

    // Application Id
    String appId = t.parameters.c();
    // An app ID from parameters takes precedence; null or empty falls back to the manifest
    // meta-data.
    if (TextUtils.isEmpty(appId)) {
      // Reset so that only a manifest value can pass the check below.
      appId = null;
      try {
        Bundle bundle = AppContextProvider.getContext(t.contextProvider).getPackageManager()
            .getApplicationInfo(AppContextProvider.getContext(t.contextProvider).getPackageName(), PackageManager.GET_META_DATA)
            .metaData;
        // metaData is null when the application declares no meta-data, which leaves appId null.
        if (bundle != null) {
          appId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
        }
      } catch (PackageManager.NameNotFoundException e) {
        // Package doesn't exist, so metaData isn't available.
      }

      // If both sources are empty, zzi is thrown with code 3 and no request is returned.
      if (TextUtils.isEmpty(appId)) {
        throw new zzi(
            3,
            "The UMP SDK requires a valid application ID in your AndroidManifest.xml "
                + "through a "
                + "com.google.android.gms"
                + ".ads.APPLICATION_ID "
                + "meta-data tag.\n"
                + "Example AndroidManifest:\n"
                + "    <meta-data\n"
                + "        android:name=\""
                + "com.google.android.gms"
                + ".ads.APPLICATION_ID\"\n"
                + "        android:value=\"ca-app-pub-0000000000000000~0000000000\">");
      }
    }
    request.a = appId;

    // Ad ID
    if (!t.parameters.b()) {
      // Looked up only when parameters.b() is false; a null result from a failed lookup leaves
      // request.b unset.
      String advertisingId = AppContextProvider.getAdvertisingIdProvider(t.contextProvider).getAdvertisingId();
      if (advertisingId != null) {
        request.b = advertisingId;
      }
    }

    // Debug overrides
    List<zzcf> debugData;
    // When debugSettings.b() is false, request.j is an immutable empty list; otherwise a mutable
    // list is built.
    if (!t.debugSettings.b()) {
      debugData = Collections.emptyList();
    } else {
      debugData = new ArrayList<zzcf>();
      // a() selects the geography override: 1 adds EEA, 2 adds non-EEA, and 0 or any other value
      // adds none.
      switch (t.debugSettings.a()) {
        case 0:
          // Nothing to do
          break;
        case 1:
          debugData.add(zzcf.GEO_OVERRIDE_EEA);
          break;
        case 2:
          debugData.add(zzcf.GEO_OVERRIDE_NON_EEA);
          break;
        default:
          break;
      }

      // Appended last whenever debug is on; for example, a() == 1 gives [GEO_OVERRIDE_EEA,
      // PREVIEWING_DEBUG_MESSAGES].
      debugData.add(zzcf.PREVIEWING_DEBUG_MESSAGES);
    }
    request.j = debugData;

    // The storage value from c() is copied as it is.
    request.f = AppContextProvider.getStorage(t.contextProvider).c();
    request.e = t.parameters.b();
    // API 21+ sends a BCP 47 tag such as "en-US"; older levels send Locale.toString, such as
    // "en_US".
    request.d =
        sdkVersion >= 21 ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString();

    // Device information
    zzcg deviceData = new zzcg();
    deviceData.b = sdkVersion; // OS Version
    deviceData.a = Build.MODEL; // Device Model
    deviceData.c = 2;
    request.c = deviceData;

    Configuration config = AppContextProvider.getContext(t.contextProvider).getResources().getConfiguration();
    AppContextProvider.getContext(t.contextProvider).getResources().getConfiguration();
    // Screen information
    zzci screenData = new zzci();
    // Width and height come in dp from Configuration; density is the DisplayMetrics scale factor.
    screenData.a = config.screenWidthDp; // Screen density independent widths
    screenData.b = config.screenHeightDp; // Screen density independent heights
    screenData.c = // Screen density
        AppContextProvider.getContext(t.contextProvider).getResources().getDisplayMetrics().density;

    List<zzch> displayCutout;
    // Cutouts are read only on API 28+; a null activity, window, root insets (for example, a view
    // not yet attached) or cutout each leave an empty list.
    if (sdkVersion >= 28) {
      View cutoutView = null;
      if (t.activity != null) {
        Window activityWindow = t.activity.getWindow();
        if (activityWindow != null) {
          cutoutView = activityWindow.getDecorView();
        }
      }
      WindowInsets cutoutWindowInsets = null;
      if (cutoutView != null) {
        cutoutWindowInsets = cutoutView.getRootWindowInsets();
      }
      DisplayCutout display = null;
      if (cutoutWindowInsets != null) {
        display = cutoutWindowInsets.getDisplayCutout();
      }
      if (display == null) {
        displayCutout = Collections.emptyList();
      } else {
        display.getSafeInsetBottom();
        displayCutout = new ArrayList<zzch>();
        // One zzch is made for each non-null bounding rect, in rect order, with a = top, b = left,
        // c = right and d = bottom.
        for (Rect cutout : display.getBoundingRects()) {
          if (cutout != null) {
            zzch cutoutData = new zzch();

            cutoutData.b = cutout.left;
            cutoutData.c = cutout.right;
            cutoutData.a = cutout.top;
            cutoutData.d = cutout.bottom;
            displayCutout.add(cutoutData);
          }
        }
      }
    } else {
      displayCutout = Collections.emptyList();
    }

    screenData.d = displayCutout;
    request.g = screenData;

    // App information
    Context context = AppContextProvider.getContext(t.contextProvider);
    PackageInfo packageInfo = null;
    // A failed package lookup leaves packageInfo null, so only the version is skipped; the package
    // name and label are still sent.
    try {
      packageInfo =
          AppContextProvider.getContext(t.contextProvider).getPackageManager()
              .getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      packageInfo = null;
    }

    zzce packgeInfoData = new zzce();
    packgeInfoData.a = context.getPackageName();
    CharSequence applicationLabel = AppContextProvider.getContext(t.contextProvider).getPackageManager()
        .getApplicationLabel(AppContextProvider.getContext(t.contextProvider).getApplicationInfo());
    // The label is converted to a String, or left null if the package manager returns none.
    packgeInfoData.b = applicationLabel != null ? applicationLabel.toString() : null;
    if (packageInfo != null) {
      // API 28+ uses the long version code, older levels the widened int; either way it is sent as
      // decimal text, such as "42".
      packgeInfoData.c = Long.toString(sdkVersion >= 28 ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode);
    }
    request.h = packgeInfoData;

    // SDK version
    zzcj packageData = new zzcj();
    // The SDK version string is fixed here and does not come from any build setting.
    packageData.a = "2.1.0";
    request.i = packageData;
    // The request is returned fully populated except for any optional fields skipped above.
    return request;
  }
}
