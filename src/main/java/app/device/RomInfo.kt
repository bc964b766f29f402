package app.device

import android.os.Build
import java.util.Locale

/** The device's brand in lower case ("xiaomi", "huawei", "oppo"...), as the guides compare it. */
object RomInfo {
    val brand: String
        get() = (Build.BRAND ?: "").lowercase(Locale.ROOT)

    fun brand(): String = brand
}
