/*
 * Maps a lowercase settings key to the step that opens or explains one device permission page. It
 * returns a launch result only for keys handled by SportSettingUtils.launchPageDetails. Keys are
 * matched against SportSettingType enum names lowercased with Locale.ROOT, so callers must pass
 * lowercase names. Several branches start a system settings screen first and then call showGuide,
 * which starts TipsActivity over it with a text hint; this start order puts the hint above the
 * settings page.
 */
package app.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.annotation.StringRes

import com.selbelix.R
import com.selbelix.home_widget.db.HomeWidgetEntity
import com.selbelix.keepalive.model.BrandType
import com.selbelix.keepalive.model.LaunchResultType
import com.selbelix.keepalive.model.PageDetailModel
import com.selbelix.keepalive.model.SportSettingType
import com.selbelix.keepalive.ui.TipsActivity
import com.dorvirio.android_auto_task.ui.OnTopTipsActivity

import app.device.ActivityStarter
import app.device.DeviceCapability
import app.device.OverlayPermission
import app.device.RomInfo
import app.homewidget.source.HomeWidgetDataSource
import app.ui.ToastHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Locale

object PermissionLaunchUtils {
    fun launch(
        activity: Activity,
        settingsKey: String?,
        pageList: List<PageDetailModel>?
    ): LaunchResultType? {
        // Stays null in every branch that does not assign from launchPageDetails, so a null return
        // also covers keys that only open a page or show a toast.
        var resultType: LaunchResultType? = null
        val key = settingsKey
        when (key) {
            // Requests the exemption only when it is not already granted; otherwise a short toast
            // reports that the permission is on.
            SportSettingType.BATTERY_OPTIMIZATION.name.lowercase(Locale.ROOT) -> {
                if (!BatteryOptimizationHelper.INSTANCE.isIgnoringBatteryOptimizations(activity))
                    BatteryOptimizationHelper.INSTANCE.requestIgnoreBatteryOptimization(activity)
                else Toast.makeText(activity, R.string.permission_is_enabled, Toast.LENGTH_SHORT).show()
            }
            SportSettingType.OVERLAY.name.lowercase(Locale.ROOT) -> {
                OverlayPermission.INSTANCE.requestOverlayPermission(activity)
                // Uses the overlay settings intent scoped to this package when
                // DeviceCapability.supportsOverlayIntent() is false and the device runs API 23 (M)
                // or later, the level where ACTION_MANAGE_OVERLAY_PERMISSION exists. In every
                // other case it opens the app details page instead.
                if (!DeviceCapability.supportsOverlayIntent() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityStarter.startActivitySafely(
                        activity,
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${activity.packageName}")
                        )
                    )
                } else ActivityStarter.startActivitySafely(
                    activity,
                    Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", activity.packageName, null)
                    })

                // Starts the on-top tips screen after the settings page, waiting 200 ms where
                // DeviceCapability.needsDelay() is true and switching to Main for the start. The
                // NO_HISTORY and EXCLUDE_FROM_RECENTS flags keep that screen out of the back stack
                // and the recents list.
                MainScope().launch(Dispatchers.IO) {
                    delay(if (DeviceCapability.needsDelay()) 200L else 0L)
                    withContext(Dispatchers.Main) {
                        val intent =
                            Intent(activity, OnTopTipsActivity::class.java).apply {
                                flags =
                                    (Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            }
                        ActivityStarter.startActivitySafely(activity, intent)
                    }
                }
            }

            SportSettingType.NOT_DISTURB.name.lowercase(Locale.ROOT) -> {
                ActivityStarter.startActivitySafely(
                    activity,
                    Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                )
                showGuide(activity, R.string.permission_guide_find)
            }
            SportSettingType.WIDGET.name.lowercase(Locale.ROOT) -> {
                MainScope().launch {
                    val newData: List<HomeWidgetEntity>? = HomeWidgetDataSource.loadAll(activity)
                    newData?.size
                }
            }
            SportSettingType.LOCK_APP.name.lowercase(Locale.ROOT) -> {
                // Picks the lock-app hint by ROM brand: the two listed brand strings get one
                // message, and every other brand gets the other.
                if (RomInfo.brand() == "xiaomi"
                    || RomInfo.brand() == "redmi"
                ) ToastHelper.showToast(activity, R.string.lock_app_mi_des)
                else ToastHelper.showToast(activity, R.string.lock_app_oppo_des)
            }
            SportSettingType.NOTIFICATION.name.lowercase(Locale.ROOT) -> {
                // Opens this app's notification settings. It sets both the standard package extra
                // and an app_uid extra carrying this app's uid.
                ActivityStarter.startActivitySafely(activity,
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                        putExtra("app_uid", activity.applicationInfo.uid)
                    }
                )
                showGuide(activity, R.string.permission_open_all)
            }
            SportSettingType.BATTERY_SAVER.name.lowercase(Locale.ROOT) -> {
                resultType = SportSettingUtils.launchPageDetails(activity, pageList, true, "DETAILS_SETTINGS")
                // Compares RomInfo.brand() with the lowercased BrandType enum name, so the brand
                // string must be lowercase to get the find guide instead of the battery guide.
                if (RomInfo.brand() == BrandType.SAMSUNG.name.lowercase(Locale.ROOT)) {
                    showGuide(activity, R.string.permission_guide_find)
                } else showGuide(activity, R.string.battery_opti_guide)
            }
            SportSettingType.APP_LAUNCH.name.lowercase(Locale.ROOT) -> {
                resultType = SportSettingUtils.launchPageDetails(activity, pageList, true, "DETAILS_SETTINGS")
                showGuide(activity, R.string.battery_opti_guide)
            }
            // All these keys share one path: open the page matched from pageList and return its
            // launch result, with no guide shown.
            SportSettingType.SCREEN_OFF_PUSH_BLOCK.name.lowercase(Locale.ROOT),
            SportSettingType.SCREEN_OFF_SLEEP.name.lowercase(Locale.ROOT),
            SportSettingType.HIGH_BATTERY.name.lowercase(Locale.ROOT),
            SportSettingType.AUTO_START.name.lowercase(Locale.ROOT),
            SportSettingType.BG_RUN.name.lowercase(Locale.ROOT),
            SportSettingType.BG_SETTING.name.lowercase(Locale.ROOT),
            SportSettingType.POWER_SAVER.name.lowercase(Locale.ROOT),
            SportSettingType.SCREEN_OFF.name.lowercase(Locale.ROOT),
            SportSettingType.BG_DISPLAY.name
                .lowercase(Locale.ROOT),
            SportSettingType.LOCK_SCREEN_DISPLAY.name.lowercase(Locale.ROOT),
            SportSettingType.STANDBY_POWER.name.lowercase(Locale.ROOT) -> {
                resultType =
                    SportSettingUtils.launchPageDetails(activity, pageList, true, "DETAILS_SETTINGS")
            }
            else -> SportSettingUtils.openSettings(activity)


        }
        return resultType
    }

    /**
     * Resolves the string at once and passes its text, not the resource id, under guide_des.
     * FLAG_ACTIVITY_NO_HISTORY drops the tips screen from the back stack once the user leaves it.
     */
    fun showGuide(activity: Activity, @StringRes resId: Int) {
        //here need to jump to tip activity
        val des = activity.getString(resId)
        val intent = Intent(activity, TipsActivity::class.java).apply {
            putExtra("guide_des", des)
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        }
        ActivityStarter.startActivitySafely(activity, intent)
    }
}
