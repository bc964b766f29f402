/*
 * Bundles brand and pageType enum values, three text fields, PageDetailModel intents, isHidden and
 * a PermissionStatus.
 */
package com.selbelix.keepalive.model

/**
 * Every field has a default, so the no-argument constructor is valid.
 */
data class SportSettingModel(
    var brand: BrandType? = null,
    var pageType: SportSettingType? = null,
    var title: String? = null,
    var desc: String? = null,
    var dialogDesc: String? = null,
    var intents: List<PageDetailModel>? = null,
    var isHidden: Boolean = false,
    var status: PermissionStatus = PermissionStatus.PASSED,
)
