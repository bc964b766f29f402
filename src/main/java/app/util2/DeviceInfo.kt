/*
 * Gathers device identifiers, locale, telephony country and carrier, and the A/B slot. The soft id
 * and Android ID are looked up in three places in turn: memory, then PreferUtil preferences, then
 * a freshly produced value that is written back, so a stored value survives restarts. The
 * advertising id works differently. getGaid checks memory and preferences, and otherwise starts a
 * background fetch whose result setGaid keeps in memory only, so early calls can return an empty
 * string. Country and operator getters query TelephonyManager on every call.
 */
package app.util2

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.torrono.sdk.core.base.util.old.PreferUtil
import java.util.Locale
import java.util.UUID

object DeviceInfo {
    /**
     * Starts empty, which getGaid's isEmpty test treats the same as null.
     */
    private var gaid: String? = ""
    private var androidId: String? = null
    private var softId: String? = null

    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    fun getModel(): String = Build.MODEL ?: ""

    fun getLanguage(): String = Locale.getDefault().language ?: ""

    fun getSdkVersion(): Int = Build.VERSION.SDK_INT

    fun setGaid(value: String?) {
        gaid = value
    }

    fun getSoftId(): String {
        if (TextUtils.isEmpty(softId)) {
            softId = PreferUtil.getString("key_soft_id", "")
        }
        // A random UUID is made only when neither memory nor preferences hold a soft id. It is
        // persisted, so later runs reuse the same value.
        if (TextUtils.isEmpty(softId)) {
            softId = UUID.randomUUID().toString()
            PreferUtil.putString("key_soft_id", softId)
        }
        return softId ?: ""
    }

    fun getAndroidId(context: Context): String {
        if (TextUtils.isEmpty(androidId)) {
            androidId = PreferUtil.getString("key_androidId", "")
        }
        if (TextUtils.isEmpty(androidId)) {
            // If Settings.Secure yields null or empty, the cache test still fails on the next
            // call, so the lookup is repeated.
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            PreferUtil.putString("key_androidId", androidId)
        }

        return androidId ?: ""
    }

    fun getSimCountryIso2(context: Context) =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            .simCountryIso

    fun getNetworkCountryIso2(context: Context) =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            .networkCountryIso

    @JvmStatic
    fun getCountryCode(context: Context): String =
        try {
            var countryCode: String? = getSimCountryIso2(context)
            // Fallback order is SIM country, then network country, then the default locale's
            // country. For example, an empty SIM iso with network "de" gives "DE".
            countryCode =
                if (TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(getNetworkCountryIso2(context))) {
                    getNetworkCountryIso2(context)
                } else if (TextUtils.isEmpty(countryCode)) {
                    Locale.getDefault().country
                } else {
                    countryCode
                }
            countryCode?.uppercase(Locale.getDefault()) ?: ""
        } catch (e: Exception) {
            // Any exception here, for example from TelephonyManager, returns the locale country
            // without upper-casing it.
            FLog.error(e)
            Locale.getDefault().country ?: ""
        }

    fun getSimOperator2(context: Context): String {
        var simOperator: String =
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                .simOperator
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = ""
        }
        return simOperator
    }

    /**
     * An abSlot of -1 means unset and is reported as "0". Any other slot is returned as text, so 3
     * becomes "3".
     */
    fun getAbSlot2(): String =
        if (CoreModule.runTimeVariate.abSlot != -1) {
            "" + CoreModule.runTimeVariate.abSlot
        } else {
            "0"
        }

    @Synchronized
    @JvmStatic
    fun getGaid(context: Context): String {
        if (!TextUtils.isEmpty(gaid)) {
            return gaid ?: ""
        }
        gaid = PreferUtil.getString("key_gaid", "")
        if (!TextUtils.isEmpty(gaid)) {
            return gaid ?: ""
        }
        // Not cached yet: fetch in the background, the value is available on a later call.
        requestAdvertisingId(context)
        return gaid ?: ""
    }

    fun getPlatform(): String = "android"

    fun requestAdvertisingId(context: Context?) {
        // getAdvertisingIdInfo blocks, so it runs on ThreadPoolKt's executor. A null context or a
        // failed lookup leaves gaid unchanged, and the exception is only printed.
        ThreadPoolKt.getExecutor().submit(
            Runnable {
                var idInfo: AdvertisingIdClient.Info? = null
                try {
                    if (context != null) {
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    }
                    if (idInfo != null) {
                        setGaid(idInfo.id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
        )
    }
}
