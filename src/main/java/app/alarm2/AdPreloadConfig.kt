package app.alarm2

import app.config.api.ConfigManager

/**
 * Ad switches from remote config section "app_ad_control": the extra preloads from
 * "ad_preload_cfg" (all off by default), and when the alarm cards show the back-to-app
 * interstitial: on the lock screen ("show_lock_ad" is_show), after the card's timeout
 * ("back_app_timeout" is_show) and from the athkar card ("back_app_athkar" is_show).
 */
object AdPreloadConfig {
    private fun flag(key: String) =
        ConfigManager.instance.getConfig("app_ad_control", "ad_preload_cfg").getBoolean(key, false)

    private fun isShow(name: String, def: Boolean) =
        ConfigManager.instance.getConfig("app_ad_control", name).getBoolean("is_show", def)

    val isBackappNetChangePreload get() = flag("backapp_net_change_preload")
    val isHomebannerNetChangePreload get() = flag("homebanner_net_change_preload")
    val isAppOpenBackupPreload get() = flag("app_open_backup_preload")
    val isBackappLockShow: Boolean get() = isShow("show_lock_ad", false)
    val isBackappTimeoutShow: Boolean get() = isShow("back_app_timeout", true)
    val isBackappAthkarShow: Boolean get() = isShow("back_app_athkar", true)
}
