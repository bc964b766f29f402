package app.coroutine

import com.torrono.sdk.core.base.log.FLog
import kotlinx.coroutines.CoroutineExceptionHandler

/** Logs what a launched coroutine throws instead of crashing the process. */
val handler = CoroutineExceptionHandler { _, e -> FLog.error(e) }
