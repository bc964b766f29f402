/*
 * Holds integer settings with built-in defaults and overwrites them from a ConfigModel given to
 * saveConfigModel. The public overload accepts any object and passes it on only when it is a
 * ConfigModel. The private overload then copies each non-null value from the cache_info, base and
 * simple_rate groups onto the matching property. Values missing from the model keep their current
 * setting, so repeated calls build on earlier ones.
 */
package com.torrono.sdk.core.data.source.config

import app.core.Defaults
import app.net.api.ConfigProvider
import app.net.model.Result2
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.model.ConfigModel

class FlatConfig : ConfigProvider {

    override var isCommonReq: Int = 0
    override var simple_rate_unknown: Int = 0
    var cacheCounts: Int = 5
    override var overdueTime: Int = 7200

    override var retryTimes: Int = 3
    override var splashCountDown: Int = 5
    override var timeoutInterval: Int = 2
    // 兜底配置
    override var fallback_zone_switch = if (Defaults.offlineAdEnable) 1 else 0
    // 断网配置
    override var offline_zone_switch = if (Defaults.offlineAdEnable) 1 else 0
    override var offline_zone_cache_sec = 259200
    override var offline_zone_show_max_time = 10

    var simple_rate_all = 99
    override var simple_rate_most = 49
    override var simple_rate_sec_most = 24
    override var simple_rate_dev_high = 9
    override var simple_rate_dev_nor = 4
    override var simple_rate_dev_low = 2

    override var error_collector_thousand_rate = 200

    /**
     * Returns success(true) once all groups are copied. If any conversion throws, the exception is
     * logged and returned as failure, but properties assigned before the throw keep their new
     * values.
     */
    private fun saveConfigModel(model: ConfigModel): Result2<Boolean> {
        try {
            model.cache_info?.apply {
                this.cache_counts?.let { this@FlatConfig.cacheCounts = it.toInt() }
                this.is_common_req?.let { this@FlatConfig.isCommonReq = it.toInt() }
                this.overdue_time?.let { this@FlatConfig.overdueTime = it.toInt() }
                this.retry_times?.let { this@FlatConfig.retryTimes = it.toInt() }
                this.splash_count_down?.let { this@FlatConfig.splashCountDown = it.toInt() }
                this.timeout_interval?.let { this@FlatConfig.timeoutInterval = it.toInt() }
            }

            model.base?.apply {
                // These base values are parsed with toIntOrNull, so a non-numeric string such as
                // "abc" is skipped quietly and the current value stays.
                this.fallback_zone_switch?.toIntOrNull()?.let { this@FlatConfig.fallback_zone_switch = it.toInt() }
                this.offline_zone_switch?.toIntOrNull()?.let { this@FlatConfig.offline_zone_switch = it.toInt() }
                this.offline_zone_cache_sec?.toIntOrNull()?.let { this@FlatConfig.offline_zone_cache_sec = it.toInt() }
                this.offline_zone_show_max_time?.toIntOrNull()?.let { this@FlatConfig.offline_zone_show_max_time = it.toInt() }
                this.error_collector?.let {
                    it.thousand_rate?.let { rate ->
                        try {
                            // Parsed in its own try, so a bad rate such as "2x" is logged and only
                            // this property is left unchanged, while the remaining base and
                            // simple_rate values are still applied.
                            this@FlatConfig.error_collector_thousand_rate = Integer.parseInt(rate)
                        } catch (e: NumberFormatException) {
                            FLog.error(e)
                        }
                    }
                }
            }

            model.simple_rate?.apply {
                this.simple_rate_all?.let { this@FlatConfig.simple_rate_all = it.toInt() }
                this.simple_rate_most?.let { this@FlatConfig.simple_rate_most = it.toInt() }
                this.simple_rate_sec_most?.let { this@FlatConfig.simple_rate_sec_most = it.toInt() }
                this.simple_rate_dev_high?.let { this@FlatConfig.simple_rate_dev_high = it.toInt() }
                this.simple_rate_dev_nor?.let { this@FlatConfig.simple_rate_dev_nor = it.toInt() }
                this.simple_rate_dev_low?.let { this@FlatConfig.simple_rate_dev_low = it.toInt() }
                this.simple_rate_unknown?.let { this@FlatConfig.simple_rate_unknown = it.toInt() }
            }
            return Result2.success(true)
        } catch (ex: Exception) {
            FLog.error(ex)
            return Result2.failure(ex)
        }
    }

    override fun saveConfigModel(data: Any?) {
        // Any other type, null included, matches no branch and changes nothing.
        when (data) {
            is ConfigModel -> {
                // The returned Result2 is not used, so a failure shows only through the log.
                saveConfigModel(data)
            }
        }
    }
}
