/*
 * Builds a signature by appending the app's versionName, read once from PackageManager at
 * construction, to a fixed prefix; ConfigSettings uses it when no other source is given.
 */
package app.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.config.api.SignatureSource;

public final class VersionSignature implements SignatureSource {
    public final String versionName;

    public VersionSignature(Context context) {
        String str = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                str = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, versionName stays null and getSignature yields the prefix
        // followed by "null".
        this.versionName = str;
    }

    @Override
    public String getSignature() {
        return "____signature" + this.versionName;
    }
}
