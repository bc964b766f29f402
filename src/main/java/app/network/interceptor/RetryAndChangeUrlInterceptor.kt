/*
 * Retries requests that fail with ConnectException. If the device has no network, the error is
 * rethrown at once. Otherwise up to maxRetries identical retries are made while the error message
 * matches a known connect failure. After that, a request to one of the app's own hosts gets one
 * final attempt on the backup host. On giving up, checkConnectEnableWhenNetworkFailThreeTimes is
 * launched on IO before rethrowing. On success, checkConnectEnableWhenNetworkCall is launched if
 * connecting to the own server is currently disabled.
 */
package app.network.interceptor

import app.config3.SdkConfig
import app.core.checkConnectEnableWhenNetworkCall
import app.core.checkConnectEnableWhenNetworkFailThreeTimes
import app.util2.NetworkUtil
import app.util2.launchOnIo
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.koin.RunTimeVariate
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.collection.EventTrack
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.ConnectException
import java.net.URL
import java.util.Locale

class RetryAndChangeUrlInterceptor : Interceptor {
    val maxRetries = 2

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        var resp: Response? = null
        var retryCount = 0

        while (true) {
            try {
                resp = chain.proceed(request)
                if (!RunTimeVariate.INSTANCE.isEnableConnectToOurServer()) {
                    launchOnIo {
                        checkConnectEnableWhenNetworkCall()
                    }
                }
                break
            } catch (e: ConnectException) {
                FLog.error(e)
                if (!NetworkUtil.isNetworkAvailable(CoreModule.appContext)) {
                    throw e
                }
                // Trace: failures at retryCount 0 and 1 raise it to 1 and 2. The third failure
                // moves an own-host request to the backup host with count 3. A fourth failure
                // matches neither branch and is thrown, giving at most four attempts.
                if (retryCount < maxRetries && isRetryableConnectError(e)) {
                    retryCount++
                    request = rebuildRequest(request)
                } else {
                    // Once the plain retries are used up, requests to own hosts get one more try on the backup host
                    if (retryCount == maxRetries) {
                        if (isOwnServerHost(request)) {
                            retryCount++
                            request = redirectToBackupHost(request)
                            continue
                        }
                    }
                    launchOnIo {
                        checkConnectEnableWhenNetworkFailThreeTimes()
                    }
                    throw e
                }
            } catch (e: Exception) {
                FLog.error(e)
                throw e
            }
        }

        // Only the break after a successful proceed leaves the loop, so resp is set here.
        return resp!!
    }

    fun isRetryableConnectError(e: IOException): Boolean {
        // The message is lowercased and matched against three phrases; a null message never
        // matches.
        return e.message?.lowercase(Locale.getDefault())?.contains("failed to connect to") == true ||
                e.message?.lowercase(Locale.getDefault())?.contains("no address associated with hostname") == true ||
                e.message?.lowercase(Locale.getDefault())?.contains("ssl handshake aborted") == true
    }

    fun isOwnServerHost(request: Request): Boolean {
        return try {
            val hostName = request.url.toUrl().host
            val defaultHost = URL(SdkConfig.instance.logUrl).host
            val altHost = URL(SdkConfig.instance.baseUrl).host
            // A host counts as own if it equals the configured log or base URL host or either
            // fixed host; malformed configured URLs throw and yield false.
            hostName == defaultHost || hostName == altHost ||
                    hostName == URL("https://l.primary.example").host ||
                    hostName == URL("https://api.primary.example").host
        } catch (e: Exception) {
            FLog.error(e)
            false
        }
    }

    fun redirectToBackupHost(request: Request): Request {
        val altHost = URL("https://api.backup.example").host
        val host = request.url.toUrl().host
        val originalUrl = request.url.toString()
        val path = request.url.encodedPath + (request.url.encodedQuery ?: "")
        // Every occurrence of the host text in the full URL string is replaced.
        val newUrl = originalUrl.replace(host, altHost)

        EventTrack.trackRetry(
            altHost,
            path
        )

        return request.newBuilder().url(newUrl).build()
    }

    fun rebuildRequest(request: Request): Request {
        // The rebuilt request keeps the same URL, headers and body, so a retry resends it
        // unchanged.
        return request.newBuilder().build()
    }
}
