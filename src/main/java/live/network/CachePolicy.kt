package live.network

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/** How answers may come from the HTTP cache: NONE always asks the server. */
class CachePolicy : Interceptor {
    enum class Mode { NONE, DEFAULT }

    var mode: Mode = Mode.DEFAULT

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (mode == Mode.NONE) {
            return chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build())
        }
        return chain.proceed(request)
    }
}
