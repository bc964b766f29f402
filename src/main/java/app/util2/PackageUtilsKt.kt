@file:JvmName("PackageUtilsKt")

package app.util2

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.util.UUID

/**
 * 生成16位短id
 */
fun generateShortId(): String {
    val uuid = UUID.randomUUID().toString()
    // The 36-character UUID string loses its four dashes, leaving 32 hex characters, and the first
    // 16 are kept.
    return uuid.replace("-", "").substring(0, 16)

}

/**
 * 获取App Version code
 *
 * @param context [Context]
 * @return version
 */
fun getVersionCode(context: Context?): Long {
    val packageInfo = getPackageInfo(context)
    // Returns -1 when the package info cannot be read, for example when the context is null.
    return packageInfo?.versionCode?.toLong() ?: -1
}

/**
 * 获取App Version name
 *
 * @param context [Context]
 * @return version name
 */
inline fun getVersionName(context: Context): String {
    val packageInfo = getPackageInfo(context)
    return packageInfo?.versionName ?: ""
}

/**
 * 获取App PackageInfo, see [PackageInfo]
 *
 * @param context [Context]
 * @return [PackageInfo]
 */
fun getPackageInfo(context: Context?): PackageInfo? {
    var packageInfo: PackageInfo? = null
    try {
        if (context != null) {
            val packageManager = context.packageManager
            if (packageManager != null) {
                packageInfo =
                    packageManager.getPackageInfo(getPackageName(context), 0)
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Null for a null context, a missing package manager or any exception; errors are only
    // printed, never rethrown.
    return packageInfo
}

/**
 * 获取App Package name
 *
 * @param context [Context]
 * @return package name
 */
fun getPackageName(context: Context?): String {
    try {
        if (context != null) {
            val packageName = context.packageName
            return packageName ?: ""
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}
