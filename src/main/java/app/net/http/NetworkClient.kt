/*
 * Wraps three OkHttp clients supplied by the caller and turns their calls into suspend functions
 * that return Result2. Asynchronous calls are bridged with suspendCoroutine: enqueue is given a
 * callback that resumes the suspended coroutine with a success or a failure, and setup errors
 * resume it directly. The companion provides client builders that share one SSL config and the
 * same timeouts. One builder adds logging, retry and User-Agent interceptors and the other adds
 * none. It also provides a cookie jar that keeps only the last list of cookies saved.
 */
package app.net.http

import app.config3.AppConfig
import app.net.model.Result2
import app.network.interceptor.RetryAndChangeUrlInterceptor
import app.network.interceptor.UserAgentInterceptor
import app.network.ssl.SslUtils as SSLHttpsUtils
import com.torrono.sdk.core.base.log.FLog
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level
import okhttp3.logging.HttpLoggingInterceptor.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 网络客户端封装。
 * - 持有三类 OkHttp 客户端：默认、302、无拦截器
 * - 使用 suspendCoroutine 将回调适配为协程
 */
class NetworkClient(
    private val okHttpClient: OkHttpClient,
    private val okHttpClient302: OkHttpClient,
    private val okHttpClientWithoutInterceptor: OkHttpClient
) {

    /**
     * 简单连通性检查，容错。
     */
    suspend fun checkConnectEnable(): Result2<Boolean> {
        // Any exception, including cancellation during the delay, is logged and turned into
        // success(false), so callers only ever see a Boolean.
        return try {
            delay(500)
            val enableUrl: String = AppConfig.instance.getBaseUrl()
            val request = Request.Builder().url(enableUrl).head().get().build()
            // execute blocks the calling thread, and this function does not switch dispatcher
            // itself.
            val response = okHttpClientWithoutInterceptor.newCall(request).execute()
            // use closes the response, and only its success flag (a 2xx status) leaves the block.
            response.use { Result2.success(it.isSuccessful) }
        } catch (e: Exception) {
            FLog.error(e)
            Result2.success(false)
        }
    }

    /**
     * 通用请求。
     */
    suspend fun requestWithClient(url: String): Result2<Response> =
        suspendCoroutine { continuation ->
            try {
                val request = Request.Builder().url(url).build()
                // enqueue runs the call on OkHttp's dispatcher, and the coroutine stays suspended
                // until ContinuationCallback resumes it. The Response handed back is still open,
                // so the caller must close it.
                okHttpClient.newCall(request).enqueue(ContinuationCallback(continuation))
            } catch (e: Exception) {
                FLog.error(e)
                // Builder.url throws IllegalArgumentException for a malformed URL, and that is
                // caught here and resumed as a failure instead of being thrown.
                continuation.resume(Result2.fromException(e))
            }
        }

    /**
     * 限定支持 http/https Scheme。
     */
    suspend fun requestWithRedirects(url: String): Result2<Response> =
        suspendCoroutine { continuation ->
            try {
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    // return@suspendCoroutine leaves the block right after resuming, so no call is
                    // enqueued.
                    return@suspendCoroutine continuation.resume(
                        Result2.fromMessage("URL scheme should be 'http' or 'https' ")
                    )
                }
                val request = Request.Builder().url(url).build()
                // This path uses the 302 client instead of the default one, and its callback
                // resumes the continuation the same way ContinuationCallback does.
                okHttpClient302.newCall(request).enqueue(ContinuationCallbackWithScheme(continuation))
            } catch (e: Exception) {
                FLog.error(e)
                return@suspendCoroutine continuation.resume(Result2.fromException(e))
            }
        }

    /**
     * 用于通用请求的回调适配器。
     */
    private class ContinuationCallback(
        private val continuation: Continuation<Result2<Response>>
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            FLog.error(e)
            // IO failures are wrapped in Result2.Failure directly rather than through
            // fromException.
            continuation.resume(Result2.Failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            // Any HTTP status counts as success here, including 4xx and 5xx, so callers must check
            // isSuccessful themselves and close the response.
            continuation.resume(Result2.success(response))
        }
    }

    /**
     * 用于 http/https 请求的回调适配器。
     */
    private class ContinuationCallbackWithScheme(
        private val continuation: Continuation<Result2<Response>>
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            FLog.error(e)
            continuation.resume(Result2.Failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            continuation.resume(Result2.success(response))
        }
    }

    /**
     * This named companion returns OkHttpClient.Builder instances, so callers can add settings
     * such as a cookie jar before calling build().
     */
    internal companion object ClientFactory {
        /**
         * 构建带重试/日志/UA 拦截的默认客户端。
         */
        fun createClient(): OkHttpClient.Builder {
            val logger1 = HttpLoggingInterceptor(NetworkLogger)
            logger1.level = if (AppConfig.instance.isShowLog()) Level.BODY else Level.NONE
            val sslConfig = SSLHttpsUtils.createDefaultSslConfig()
            // The logger is added first, so it logs the request before the retry and User-Agent
            // interceptors change it. Body logging is on only when AppConfig.instance.isShowLog() is true.
            return OkHttpClient.Builder()
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .addInterceptor(logger1)
                .addInterceptor(RetryAndChangeUrlInterceptor())
                .addInterceptor(UserAgentInterceptor())
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
        }

        /**
         * 无重试/日志/UA 拦截的默认客户端。
         */
        fun createPlainClient(): OkHttpClient.Builder {
            val logger1 = HttpLoggingInterceptor(NetworkLogSink)
            logger1.level = if (AppConfig.instance.isShowLog()) Level.BODY else Level.NONE
            val sslConfig = SSLHttpsUtils.createDefaultSslConfig()
            // This builder carries only the shared SSL settings and the same timeouts: 20 s to
            // connect and 30 s to read and write.
            val context = OkHttpClient.Builder()
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)

            return context
        }
        /**
         * Sends each line from HttpLoggingInterceptor to FLog.network.
         */
        private object NetworkLogger : Logger {
            override fun log(message: String) {
                FLog.network(message)
            }
        }
        private object NetworkLogSink : Logger {
            override fun log(message: String) {
                FLog.network(message)
            }
        }
        /**
         * 简单内存 Cookie 存储，仅保留最近一次响应的 Cookie。
         */
        class InMemoryCookieJar : CookieJar {
            /**
             * This is null until the first save, and the same list is used for every host because
             * both methods ignore url.
             */
            private var cookies: List<Cookie>? = null
            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                // Returns an empty list before any cookies have been saved.
                return cookies ?: mutableListOf()
            }

            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                // Cookies are replaced rather than merged. For example, a response setting cookie
                // A followed by one setting cookie B leaves only B.
                this.cookies = cookies
            }
        }
    }
}
