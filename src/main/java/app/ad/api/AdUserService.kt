package app.ad.api

import app.network.params.client.ApiBuilder
import com.dorvirio.android_ad_mediator.ad_user.AdShowResult

class AdUserService (val testMode: Boolean) {
    /**
     * Built once on first use; testMode is a val, so the base URL never changes.
     */
    val api: AdApi by lazy {
        ApiBuilder(baseUrl).apply {
            setDebug(true)
        }.create(AdApi::class.java)
    }

    private val baseUrl: String
        get() = if (testMode) "http://test-api.backend.example:8001" else "https://api.backend.example"

    suspend fun requestAdUser(retryCount: Int): AdShowResult? {
        // Any Exception becomes null, which callers treat as no answer.
        return try {
            if (testMode) api.requestAdSecond(retryCount) else api.requestAd(retryCount)
        } catch (e:Exception) {
            e.printStackTrace()
            null
        }
    }
}
