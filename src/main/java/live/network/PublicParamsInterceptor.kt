package live.network

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/** Adds the public query parameters of every live call: lang, os and os_version. */
class PublicParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder()
            .addQueryParameter("lang", Locale.getDefault().language)
            .addQueryParameter("os", "android")
            .addQueryParameter("os_version", Build.VERSION.SDK_INT.toString())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
