package app.alarm2

import app.config.api.ConfigManager

/** Switches for extra ad preloads and back-app shows, from config app_ad_control/ad_preload_cfg (all off by default). */
object AdPreloadConfig {
    private fun flag(key: String) =
        ConfigManager.instance.getConfig("app_ad_control", "ad_preload_cfg").getBoolean(key, false)

    val isBackappNetChangePreload get() = flag("backapp_net_change_preload")
    val isHomebannerNetChangePreload get() = flag("homebanner_net_change_preload")
    val isAppOpenBackupPreload get() = flag("app_open_backup_preload")
    val isBackappLockShow get() = flag("backapp_lock_show")
    val isBackappTimeoutShow get() = flag("backapp_timeout_show")
    val isBackappAthkarShow get() = flag("backapp_athkar_show")
}
