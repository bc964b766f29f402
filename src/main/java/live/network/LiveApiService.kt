/*
 * Wraps a lazily built HTTP client for replay lookups and turns any exception from a request into
 * a LiveResponse with a status code instead of throwing. The client is built on first access of
 * api, with the cache interceptor (mode NONE) placed between the redirect and public-params
 * interceptors, and replayInfo routes its call through commonError.
 */
package live.network

import app.base.log.Logger
import app.config.server.ServerConfig
import app.network.params.builder.ServiceBuilder
import com.selbelix.live.network.dto.BanedException
import com.selbelix.live.network.dto.KickedException
import com.selbelix.live.network.dto.LiveResponse

object LiveApiService {

    private val api: ReplayInfoApi by lazy {
        val builder = ServiceBuilder(ServerConfig.baseUrl()).apply {
            setDebug(false)
            addConverterFactory(ConverterFactoryProvider.createDefault())
            addInterceptor(HttpsRedirectInterceptor())
            addInterceptor(cachePolicy)
            addInterceptor(PublicParamsInterceptor())
        }
        builder.create(ReplayInfoApi::class.java)
    }

    /**
     * Read from inside the api initializer; being lazy as well, it is built on that first access
     * whatever the declaration order.
     */
    private val cachePolicy: CachePolicy by lazy {
        CachePolicy().apply {
            mode = CachePolicy.Mode.NONE
        }
    }

    suspend fun <T> commonError(block: suspend () -> LiveResponse<T>): LiveResponse<T> {
        return try {
            block()
        } catch(e: Exception) {
            // A kicked failure yields status 18, a banned one 9 and any other exception -1, so
            // callers branch on status rather than catching.
            val errorCode = when(e) {
                is KickedException -> 18
                is BanedException -> 9
                else -> -1
            }
            e.printStackTrace()
            Logger.error("LiveApiService", e.message)
            LiveResponse(errorCode, "network_error")
        }
    }

    suspend fun replayInfo(liveId: String): LiveResponse<Map<String, Any?>> {
        return commonError { api.fetchReplayInfo(liveId) }
    }
}
