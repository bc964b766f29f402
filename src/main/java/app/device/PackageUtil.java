package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtil {
  public static final PackageUtil INSTANCE = new PackageUtil();

  /**
   * Looks up the version name reported by {@code PackageManager} for the provided package.
   *
   * @param context Context used to access package metadata.
   * @param packageName Package identifier to resolve.
   * @return Human readable version string or `null` when unavailable.
   */
  public final String getVersionName(final Context context, final String packageName) {
    final PackageManager pm = context.getPackageManager();
    String versionName = null;
    // A missing package or any other lookup failure is printed and gives null rather than
    // throwing.
    try {
      PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
      // versionName itself may also be null even when the package is found.
      versionName = (pi != null) ? pi.versionName : null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }
}
