package app.globe.view

import com.selbelix.R

/** The globe's placemark icons. */
object DeviceInfo {
    val iconDefault = R.drawable.globe_placemark_default
    val iconUnknown = R.drawable.globe_placemark_unknown
}
