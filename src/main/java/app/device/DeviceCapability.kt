package app.device

import android.os.Build

/** What the device's ROM needs for overlay and settings pages, by brand. */
object DeviceCapability {
    private fun brandIn(vararg brands: String) = RomInfo.brand in brands

    /** ROMs that gate overlays through app ops below API 23. */
    @JvmStatic
    fun needsAppOpsOverlayCheck() = brandIn("xiaomi", "redmi", "huawei", "honor", "oppo", "vivo", "meizu")

    /** ROMs whose overlay page is reached from the app details page. */
    @JvmStatic
    fun prefersAppDetailsSettings() = brandIn("vivo", "oppo", "realme")

    @JvmStatic
    fun useAppDetailsSettings() = prefersAppDetailsSettings()

    @JvmStatic
    fun supportsOverlayIntent() = !prefersAppDetailsSettings()

    /** ROMs that open settings pages slowly, so a tips page must wait to land above them. */
    @JvmStatic
    fun needsDelay() = brandIn("xiaomi", "redmi", "vivo", "oppo")

    @JvmStatic
    fun needsTipsDelay() = needsDelay()

    /** The media volume can be read and compared (API 23+). */
    @JvmStatic
    fun isSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
