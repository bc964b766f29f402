package app.network.params.builder

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import android.util.Log
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Builds a Retrofit service on one base URL with the interceptors and converters added, in order.
 */
class ServiceBuilder(private val baseUrl: String) {
    private var debug = false
    private val converters = mutableListOf<Converter.Factory>()
    private val interceptors = mutableListOf<Interceptor>()

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun addConverterFactory(factory: Converter.Factory) {
        converters.add(factory)
    }

    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    fun <T> create(service: Class<T>): T {
        val client = OkHttpClient.Builder().apply {
            interceptors.forEach { addInterceptor(it) }
            if (debug) addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                Log.d("ServiceBuilder", "${chain.request().method} ${chain.request().url} -> ${response.code}")
                response
            }
        }.build()
        val retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client).apply {
            converters.forEach { addConverterFactory(it) }
        }.build()
        return retrofit.create(service)
    }
}
