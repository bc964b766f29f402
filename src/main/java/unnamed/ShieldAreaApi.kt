package unnamed

import android.content.Context
import app.common.telephony.network.NetworkInfo2
import app.util.CountryCode
import java.util.Locale
import java.util.TimeZone

/**
 * The program's answers to Dart's MXShieldAreaHostApi, from the device's locale, time zone and
 * telephony.
 */
class ShieldAreaApi(context: Context) : ShieldAreaHostApi {
    private val context: Context = context.applicationContext

    override fun getCarrierCode(): String = NetworkInfo2.netOperator(context)

    override fun getDeviceLanguage(): String = Locale.getDefault().language

    override fun getDeviceRegion(): String = Locale.getDefault().country

    override fun getDeviceTimeZone(): String = TimeZone.getDefault().id

    /** The country of the mobile network the device is on, upper case, or "". */
    override fun getIpArea(): String = NetworkInfo2.countryIso(context).uppercase(Locale.ROOT)

    /** The country from SIM, network or locale, as the app's CountryCode resolves it. */
    override fun getLocationCountry(callback: (Result<String>) -> Unit) {
        callback(runCatching { CountryCode.getCountryCode(context) })
    }
}
