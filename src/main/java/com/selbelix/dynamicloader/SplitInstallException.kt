package com.selbelix.dynamicloader

/**
 * A dynamic module install that failed, with the store's error code (-100 when the request was
 * rejected).
 */
class SplitInstallException @JvmOverloads constructor(
    val errorCode: Int,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message ?: "split install failed: $errorCode", cause)
