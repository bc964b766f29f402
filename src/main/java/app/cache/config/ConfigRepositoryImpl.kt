/*
 * Fetches remote SDK configuration, preferring a locally cached copy younger than AppConfig's
 * cacheDuration, and distributes its fields into preferences, the A/B bucket parser and the
 * ConfigProvider. pullConfigTask is the entry point: it tries the cached JSON and timestamp first,
 * and otherwise calls pullConfig, which signs a request and accepts only status 1. A fresh network
 * model is saved back as JSON with the current time and then applied. All work runs in one private
 * IO scope, and cleanup cancels it. Pull and analysis events are tracked at start, success and
 * failure.
 */
package app.cache.config

import app.config.remote.ConfigApi
import app.config3.AppConfig
import app.net.api.ConfigProvider
import app.net.model.Result2
import app.net.model.ResultResponse
import app.util2.HashUtil
import app.util2.launchOnIoWithScope
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.base.util.old.PreferUtil
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.common.converter.FlatJsonConverter
import com.torrono.sdk.core.data.koin.DataModule
import com.torrono.sdk.core.data.model.ConfigModel
import com.torrono.sdk.core.data.source.config.ConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import java.util.UUID

class ConfigRepositoryImpl constructor(
    private val api: ConfigApi,
    private val jsonConverter: FlatJsonConverter,
    private val config: ConfigProvider,
) : ConfigRepository {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope and any other pulls running
     * in it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun cleanup() {
        scope.cancel()
    }

    /**
     * 32 hex characters of a dashless UUID are cut to the first 16 and used as the request nonce
     * in the signature.
     */
    private fun generateRequestId(): String {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16)
    }

    private fun trackPullFailure(reason: String) {
        EventTrack.trackConfPull("fail", reason)
    }

    /**
     * A null model returns without tracking anything. The provider receives the model even when
     * storing reports failure.
     */
    private fun applyConfigModel(config: ConfigModel?) {
        if (config == null) return
        EventTrack.trackConfPull("suc")
        EventTrack.trackConfAnalysis("start")
        val e = storeConfigModel(config)
        this.config.saveConfigModel(config)
        if (e.isSuccess) EventTrack.trackConfAnalysis("suc")
        else EventTrack.trackConfAnalysis("fail")
    }

    /**
     * Only a null base yields failure; absent lastupdatetime, abtest or cache_info sections are
     * skipped, missing cache_info fields are stored as 0, and a missing upload_log_ratio is stored
     * as 1.0.
     */
    private fun storeConfigModel(config: ConfigModel): Result2<Boolean> {
        val lastupdatetime = config.lastupdatetime
        val abtest = config.abtest
        val base = config.base
        val cacheInfo = config.cache_info
        val isNeedUpdate = config.need_update
        val settings = config.ad_setting
        lastupdatetime?.also {
            PreferUtil.putString("last_update_time", it.toInt().toString())
        }
        abtest?.let {
            DataModule.bucketsTest.parseABTestConf(it)
        }
        cacheInfo?.also {
            PreferUtil.putInt("overdue_time", it.overdue_time ?: 0)
            PreferUtil.putInt("retry_times", it.retry_times ?: 0)
            PreferUtil.putInt("cache_counts", it.cache_counts ?: 0)
            PreferUtil.putInt("timeout_interval", it.timeout_interval ?: 0)
            PreferUtil.putInt("is_common_req", it.is_common_req ?: 0)
            PreferUtil.putInt("splash_count_down", it.splash_count_down ?: 0)
        }
        return if (base == null) {
            Result2.fromMessage("base is null")
        } else {
            PreferUtil.putFloat("last_upload_log_ratio", base.upload_log_ratio ?: 1.0f)
            base.compression?.also {
                PreferUtil.putString("compression", it)
            }
            Result2.success(true)
        }
    }

    override suspend fun pullConfig(): Result2<ResultResponse<ConfigModel>> {
        // Runs on the repository scope's context, so it shares the IO dispatcher and the
        // cancellation done by cleanup.
        return withContext(scope.coroutineContext) {
            try {
                val appId = CoreModule.sdkConfigure.appId
                val secKey = CoreModule.sdkConfigure.appToken
                val requestId = generateRequestId()
                // Whole seconds since the epoch, e.g. 12345678 ms gives "12345".
                val requestTime = "${System.currentTimeMillis() / 1000}"
                // The app token, nonce and time feed the signature; the second fetchConfig
                // argument is passed empty.
                val signature = HashUtil.sha1Signature(secKey, requestId, requestTime)
                val abSlot = CoreModule.runTimeVariate.abSlot
                val response = api.fetchConfig(
                    appId, "", signature, requestId,
                    requestTime, abSlot.toString()
                )
                // The failure message falls back to the status text, then to "network fail" when
                // both are null.
                if (response.status != 1) {
                    Result2.fromMessage(response.message ?: response.status?.toString() ?: "network fail")
                } else {
                    Result2.success(response)
                }
            } catch (e: Exception) {
                FLog.error(e)
                // Any Exception from building or sending the request becomes a failed Result2
                // instead of propagating.
                Result2.fromMessage(e.message ?: "ConfigRepositoryImp error")
            }
        }
    }

    /**
     * 优先读缓存，直接回调结果
     * */
    override fun pullConfigTask(callback: (Boolean) -> Unit) {
        launchOnIoWithScope(scope) {
            FLog.line("云控接口拉取")
            EventTrack.trackConfPull("start")
            val cfgCache = PreferUtil.getString("config", null)
            val dtCache = PreferUtil.getLong("config_time", 0L)
            val dtCurrent = System.currentTimeMillis()
            // The cache is used only if the string exists, the timestamp is nonzero and its age is
            // below cacheDuration, e.g. saved 1000 ms ago with a 5000 ms duration.
            if (cfgCache != null && dtCache != 0L
                && (dtCurrent - dtCache) < AppConfig.instance.cacheDuration
            ) {
                val model = jsonConverter.formJson(cfgCache, ConfigModel::class.java)
                if (model != null) {
                    FLog.line("云控接口缓存获取成功")
                    applyConfigModel(model)
                    callback.invoke(true)
                    // Returning here skips the network request entirely.
                    return@launchOnIoWithScope
                } else {
                    // An unparseable cache falls through to the network request.
                    FLog.line("云控接口缓存获取失败")
                }
            }
            val response = pullConfig()
            if (response.isSuccess) {
                val configModel = response.successValue?.data
                // Only non-null data is cached; writing the current time restarts the cache age.
                if (configModel != null) {
                    val jsonCache = jsonConverter.toJson(configModel)
                    PreferUtil.putString("config", jsonCache)
                    PreferUtil.putLong("config_time", System.currentTimeMillis())
                }
                FLog.line("云控接口网络获取成功")
                applyConfigModel(configModel)
                // The callback gets true even when data is null, since applyConfigModel then does
                // nothing.
                callback.invoke(true)
            } else {
                FLog.line("云控接口网络获取失败")
                val message = response.errorOrNull?.message ?: "pullConfigTask fail"
                trackPullFailure(message)
                callback.invoke(false)
            }
        }
    }

}
