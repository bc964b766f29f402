/*
 * Builds the backend client for the ad user request and turns its continuation-style calls into a
 * suspend function; testMode picks both the host and which endpoint is called.
 */
package app.ad.api

import app.network.params.builder.ServiceBuilder
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.dorvirio.android_ad_mediator.ad_user.AdShowResult

class AdUserService (val testMode: Boolean) {
    val api: AdApi by lazy {
        ServiceBuilder(baseUrl).apply {
            setDebug(true)
            addConverterFactory(GsonConverterFactory.create())
        }.create(AdApi::class.java)
    }

    private val baseUrl: String
        get() = System.getProperty("app.backend.host") ?: if (testMode) "http://test-api.backend.example:8001" else "https://api.backend.example"

    suspend fun requestAdUser(retryCount: Int): AdShowResult? {
        return try {
            // The API method receives the continuation directly and either returns the result or
            // the suspended marker; any exception becomes null.
            suspendCoroutineUninterceptedOrReturn { c ->
                if (testMode) api.requestAdSecond(retryCount, c) else api.requestAd(retryCount, c)
            } as AdShowResult?
        } catch (e:Exception) {
            e.printStackTrace()
            null
        }
    }
}
