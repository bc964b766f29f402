/*
 * Helpers to read one query parameter from a URL and to run suspend blocks on the IO or Main
 * dispatcher with the shared handler.
 */
package app.util2

import app.coroutine.handler
import com.torrono.sdk.core.base.log.FLog
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal fun extractQueryParam(urlString: String, key: String): String? {
    try {
        val url = URL(urlString)
        val query = url.query

        // the first parameter with a matching name wins
        query.split("&").forEach { param ->
            val splitParam = param.split("=")
            if (splitParam.isNotEmpty() && splitParam[0] == key) {
                return if (splitParam.size > 1) splitParam[1] else ""
            }
        }
        return ""
    } catch (e: Exception) {
        FLog.error(e)
        return null
    }
}

// returns the context the coroutine was launched with
internal fun <T> launchOnIO(
    value: T,
    block: suspend (T) -> Unit
): CoroutineContext {
    // The fresh Job replaces the scope's job as parent, so cancelling MainScope does not stop the
    // block. Cancel it through the returned context's Job.
    val context = Dispatchers.IO + Job() + handler
    MainScope().launch(context) {
        block(value)
    }
    return context
}

internal fun <T> launchOnIO(
    value: T,
    coroutineScope: CoroutineScope,
    block: suspend (T) -> Unit
): CoroutineContext {
    val context = Dispatchers.IO + Job() + handler
    // Here too the new Job detaches the coroutine from coroutineScope's cancellation.
    coroutineScope.launch(context) {
        block(value)
    }
    return context
}

internal fun <T> launchOnMain(
    value: T,
    block: suspend (T) -> Unit
): CoroutineContext {
    val context = Dispatchers.Main + Job() + handler
    MainScope().launch(context) {
        block(value)
    }
    return context
}

/**
 * No Job is added, so the block stays a child of the caller and its result is returned.
 */
internal suspend fun <T> withIO(block: suspend CoroutineScope.() -> T) =
    withContext(Dispatchers.IO + handler) {
        block()
    }

internal suspend fun withMain(block: suspend () -> Unit) { withMain(Unit) { block() } }

/**
 * The added Job() becomes the block's parent, so the caller's cancellation does not reach it.
 * withContext still waits for it to finish.
 */
internal suspend fun <T> withMain(value: T, block: suspend (T) -> Unit) = withContext(
    Dispatchers.Main + Job() + handler
) { block(value) }
