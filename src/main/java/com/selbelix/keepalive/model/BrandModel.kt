/*
 * Pairs a brand string with a nullable, mutable list of PageTypeModel entries.
 */
package com.selbelix.keepalive.model

data class BrandModel(
    var brand: String = "",
    var pageTypes: ArrayList<PageTypeModel>? = null,
)
