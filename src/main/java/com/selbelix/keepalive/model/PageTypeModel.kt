/*
 * Ties a pageType string to nullable version strings and PageDetailModel entries.
 */
package com.selbelix.keepalive.model

data class PageTypeModel(
    var pageType: String = "",
    var versions: List<String>? = null,
    var intents: ArrayList<PageDetailModel>? = null
)
