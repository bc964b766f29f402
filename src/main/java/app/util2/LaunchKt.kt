package app.util2

import app.coroutine.handler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun launchOnIo(block: suspend CoroutineScope.() -> Unit): Job =
    MainScope().launch(Dispatchers.IO + Job() + handler, block = block)

fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job =
    MainScope().launch(Dispatchers.Main + Job() + handler, block = block)

fun launchOnIoWithScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(Dispatchers.IO + handler, block = block)

suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
