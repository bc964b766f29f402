package app.net.api

interface ConfigProvider {
    fun saveConfigModel(configModel: Any?)
    val overdueTime: Int
    val timeoutInterval: Int
    val splashCountDown: Int
    val fallback_zone_switch: Int
    val offline_zone_switch: Int
    val offline_zone_show_max_time: Int
    val offline_zone_cache_sec: Int
    val simple_rate_most: Int
    val simple_rate_sec_most: Int
    val simple_rate_dev_low: Int
    val simple_rate_dev_high: Int
    val simple_rate_dev_nor: Int
    val simple_rate_unknown: Int
    val error_collector_thousand_rate: Int
    val isCommonReq: Int
    val retryTimes: Int
}
