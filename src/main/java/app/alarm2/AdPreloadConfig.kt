package app.alarm2

import app.config.api.ConfigManager

/**
 * When the alarm cards show the back-to-app interstitial, from remote config section
 * "app_ad_control": on the lock screen ("show_lock_ad" is_show), after the card's timeout
 * ("back_app_timeout" is_show) and from the athkar card ("back_app_athkar" is_show).
 */
object AdPreloadConfig {
    private fun isShow(name: String, def: Boolean) =
        ConfigManager.instance.getConfig("app_ad_control", name).getBoolean("is_show", def)

    val isBackappLockShow: Boolean get() = isShow("show_lock_ad", false)
    val isBackappTimeoutShow: Boolean get() = isShow("back_app_timeout", true)
    val isBackappAthkarShow: Boolean get() = isShow("back_app_athkar", true)
}
