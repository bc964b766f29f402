package com.torrono.sdk.core.data.model

/** The SDK's remote config as the config API returns it (field names as sent). */
data class ConfigModel(
    val lastupdatetime: String? = null,
    val need_update: Int? = null,
    val abtest: ABTest? = null,
    val base: Base? = null,
    val cache_info: CacheInfo? = null,
    val simple_rate: SimpleRate? = null,
    val ad_setting: Map<String, Any>? = null
) {
    data class ABTest(val list: List<ABTestConfig>? = null) {
        data class ABTestConfig(val id: String? = null, val options: List<Option>? = null) {
            /** One arm of a test; a device takes it when its A/B slot is among [slots]. */
            data class Option(val id: String? = null, val slots: List<Int>? = null)
        }
    }

    data class Base(
        val fallback_zone_switch: String? = null,
        val offline_zone_switch: String? = null,
        val offline_zone_cache_sec: String? = null,
        val offline_zone_show_max_time: String? = null,
        val upload_log_ratio: Float? = null,
        val compression: String? = null,
        val error_collector: ErrorCollector? = null
    ) {
        data class ErrorCollector(val thousand_rate: String? = null)
    }

    data class CacheInfo(
        val cache_counts: Int? = null,
        val is_common_req: Int? = null,
        val overdue_time: Int? = null,
        val retry_times: Int? = null,
        val splash_count_down: Int? = null,
        val timeout_interval: Int? = null
    )

    data class SimpleRate(
        val simple_rate_all: Int? = null,
        val simple_rate_most: Int? = null,
        val simple_rate_sec_most: Int? = null,
        val simple_rate_dev_high: Int? = null,
        val simple_rate_dev_nor: Int? = null,
        val simple_rate_dev_low: Int? = null,
        val simple_rate_unknown: Int? = null
    )
}
