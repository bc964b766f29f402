/*
 * Holds non-null pkg and cls strings, with action, extras and dataUri left nullable.
 */
package com.selbelix.keepalive.model

data class PageDetailModel(
    var pkg: String = "",
    var cls: String = "",
    var action: String? = null,
    var extras: Map<String, Any>? = null,
    var dataUri: String? = null,
)
