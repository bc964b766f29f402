/*
 * Builds the ad and tracker endpoint URLs from the configured hosts and encrypts each request and
 * response. Outgoing parameters go through buildRequestParams, which encrypts them into one data
 * field and then calls addSignedFields to add the app id, nonce, time and signature; replies go
 * through parseAdResponse, which decrypts and parses them.
 */
package ad.request

import app.util2.HashUtil
import app.util2.generateShortId
import app.config3.SdkConfig
import t.n.a.crypto.AesUtils
import android.text.TextUtils
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.response.AdResponse
import com.google.gson.Gson
import java.net.URLEncoder

object AdRequestApi {

    /**
     * These URLs are built once, on first use of this object, so later changes to the hosts are not
     * picked up. An empty host falls back to the default one.
     */
    val splashUrl = "${if (TextUtils.isEmpty(SdkConfig.baseUrl)) "https://api.service.example" else SdkConfig.baseUrl}/api/adx/adx/splash"

    val adsInfoUrl = "${if (TextUtils.isEmpty(SdkConfig.baseUrl)) "https://api.service.example" else SdkConfig.baseUrl}/api/adx/adx/ads_info"

    val userBehaviorUrl = "${if (TextUtils.isEmpty(SdkConfig.baseUrl)) "https://api.service.example" else SdkConfig.baseUrl}/api/tracker/tracking/user_behavior"

    private val sdkConfigUrl = "${if (TextUtils.isEmpty(SdkConfig.baseUrl)) "https://api.service.example" else SdkConfig.baseUrl}/api/tracker/config/sdk_conf"

    /**
     * Unlike the other URLs, an empty log host leaves only the path, with no default host.
     */
    private val sdkReport = "${if (TextUtils.isEmpty(SdkConfig.logUrl)) "" else SdkConfig.logUrl}/api/tracker/tracking/sdk_log"

    fun parseAdResponse(decodeData: String): AdResponse? {
        // Any failure in decrypting or parsing is logged and turned into null.
        return try {
            val data = AesUtils.decrypt(decodeData)
            FLog.ad("广告请求结果:$data")
            Gson().fromJson(data, AdResponse::class.java)
        } catch (e: Exception) {
            FLog.error(e)
            null
        }
    }

    fun buildRequestParams(params: Map<String, String>): Map<String, String> {
        val requestParams = mutableMapOf<String, String>()

        // Entries are joined unescaped in the map's iteration order, so a=1 and b=2 give a=1`b=2.
        val paramStr = params.entries.joinToString(separator = "`") { "${it.key}=${it.value}" }
        FLog.ad("广告请求参数:$params")
        // The cipher text is URL-encoded as UTF-8 before it is stored.
        requestParams["data"] = URLEncoder.encode(AesUtils.encrypt(paramStr), "UTF-8")
        requestParams["asxy"] = "1"
        addSignedFields(requestParams)
        return requestParams
    }

    /**
     * 附加签名必传
     */
    fun addSignedFields(params: MutableMap<String, String>) {
        val configure = CoreModule.sdkConfigure
        val nonce = generateShortId()
        // The time is in seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
        val currentTime = (System.currentTimeMillis() / 1000).toString()
        params["appid"] = configure.appId
        params["nonce"] = nonce
        params["currtime"] = currentTime
        // The signature covers only the token, nonce and time, not the data field.
        params["sign"] = HashUtil.sha1Signature(configure.appToken, nonce, currentTime)
    }
}
