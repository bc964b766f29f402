package live.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * A redirect to the same host answers again over https: the request is sent once more on the
 * https URL that the Location header names.
 */
class HttpsRedirectInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (!response.isRedirect) return response
        val location = response.header("Location") ?: return response
        val target = request.url.resolve(location) ?: return response
        if (!target.isHttps || target.host != request.url.host) return response
        response.close()
        return chain.proceed(request.newBuilder().url(target).build())
    }
}
