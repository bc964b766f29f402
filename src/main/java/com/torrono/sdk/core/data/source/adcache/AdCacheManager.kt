/*
 * Keeps the offline and fallback ad caches filled and pruned in one background run. The run waits
 * 15 s, records the cache size at most once a day, deletes offline entries older than the
 * configured cache time, and empties the buffer folder. When the server is reachable it then
 * fetches ads for the enabled unit ids that need them. Last, it prunes database entries and
 * deletes files that no kept entry uses. The `isRunning` flag stops two runs from overlapping, and
 * `loadCacheTime` caps the fetches made in one check task.
 */
package com.torrono.sdk.core.data.source.adcache

import android.content.Context
import app.net.api.ConfigProvider
import app.net.model.Result2
import app.util2.NetworkUtil
import app.util2.FileUtilsKt.bytesToMb
import app.util2.launchOnIo
import app.config3.AppConfig
import ad.cache.AdCacheRepository
import ad.cache.OfflineAdConfig
import ad.cache.CacheType
import ad.cache.CacheKeyKt.cacheTypeOf
import ad.cache.db.dao.AdDataModelItem
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.base.util.old.PreferUtil
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.common.converter.FlatJsonConverter
import com.torrono.sdk.core.data.koin.DataModule
import com.torrono.sdk.core.data.model.FlatAdModel
import kotlinx.coroutines.delay
import kotlin.random.Random
import com.torrono.sdk.core.data.network.FlatFileManager

/**
 * Holds the run flag and the fetch counter, so all calls that should share them must go through
 * the same instance.
 */
class AdCacheManager(
    val context: Context,
    val config: ConfigProvider,
    val repository: AdCacheRepository,
    val fileManager: FlatFileManager,
    val flatJsonConverter: FlatJsonConverter
) {

    //广告缓存最大请求次数
    val loadCacheTimeMax = 50

    //广告缓存当前请求次数
    var loadCacheTime = 0

    // 缓存状态
    @Volatile
    var isRunning = false

    /**
     * The test and the set happen under one lock, so only one caller gets true; a caller that gets
     * true must set `isRunning` back to false on each of its exit paths.
     */
    private fun markRunning(): Boolean = synchronized(this) {
        if (isRunning) false else {
            isRunning = true
            true
        }
    }

    //定义离线广告的文件夹
    private val offLineCacheDir = fileManager.getAdCacheOffLineFileDir(context)
    //定义兜底广告的文件夹
    private val defaultCacheDir = fileManager.getAdCacheDefaultFileDir(context)
    // 定义Buffer的文件夹
    private val bufferCacheDir = fileManager.getBufferFileDir()


    /**
     * 直接异步开启缓存任务
     * @return 任务的提交结果
     */
    fun loadCacheTask(): Result2<Boolean> {
        // The work runs on the IO dispatcher after this call has already returned, so the result
        // only says the job was submitted.
        launchOnIo {
            if (!markRunning()) {
                FLog.offlineAd("检查离线缓存的任务正在进行！")
                return@launchOnIo
            }

            // markRunning sets the flag before the 15 s delay, so a second call made during the
            // wait exits at the check above instead of starting a parallel run.

            delay(15 * 1000)

            // 检查缓存的容量
            checkAdCacheSize()

            // 检查过期的广告
            cleanTimeoutAd()

            // The flag is cleared before this early return because every later `loadCacheTask`
            // would otherwise stop at the in-progress check. The size check and the timeout
            // cleanup above are local, so they have already run even when offline.
            if (!NetworkUtil.isOnlineToServer(context)) {
                isRunning = false
                return@launchOnIo
            }

            // 检查离线缓存
            doLoadAdCacheCheckTaskWithDurationCheck()

            // 检查缓存状态
            cleanAdCache()


            // Cleared only after `cleanAdCache`, so a new run can't start until this run has
            // finished pruning.
            isRunning = false
        }

        // Returns success(true) in every case, including when another run is already in progress.
        return Result2.success(true)
    }


    /**
     * 检查离线缓存的统计大小
     */
    suspend fun checkAdCacheSize() {
        // The stored timestamp throttles the check to once per 86,400,000 ms. For example, a check
        // at 10:00 means a run at 09:00 the next day (23 h later) returns early.
        val currentTime = System.currentTimeMillis()
        val lastTime = PreferUtil.getLong("check_ad_cache_size", 0L)

        //是否每隔24小时检查一次缓存大小
        if (lastTime != 0L && currentTime - lastTime < 24 * 60 * 60 * 1000) {
            return
        }

        val size = repository.getCacheSize()
        val sizeMb = bytesToMb(size)
        // The timestamp is saved only for a nonzero size, so an empty cache is measured again on
        // every run.
        if (sizeMb != 0.0) {
            EventTrack.trackCacheSize("ad_off", sizeMb.toString())
            PreferUtil.putLong("check_ad_cache_size", currentTime)
        }

    }

    /**
     * 只对指定广告id的广告进行检查
     */
    suspend fun checkAdStatus(adUnitId: String): Boolean {
        // True means new ad data must be fetched. Otherwise only missing material files are
        // downloaded again and false is returned, which `startCheck` treats as "already cached".
        val needCache = checkIsNeedToLoadAd(adUnitId)
        if (needCache.isSuccess && needCache.successValue == true) {
            return true
        } else {
            //检查缓存的具体的素材是否成功
            val checkRes = checkIsNeedToLoadAdRes(adUnitId)
            if (checkRes.isSuccess) {
                FLog.offlineAd("资源检查结束 - $adUnitId")
            }
            return false
        }
    }

    /**
     * 检查是否需要缓存广告
     */
    suspend fun checkIsNeedToLoadAd(adUnitId: String): Result2<Boolean> {
        // Every path returns success. It returns true (fetch needed) when the query fails, when
        // the list is null or empty, or when the newest entry is more than 24 h old.
        val adDataModelItems = repository.queryEntries(adUnitId)
        val currentTimeMillis = System.currentTimeMillis()
        if (adDataModelItems.isSuccess) {
            val adDataModelItemList = adDataModelItems.successValue ?: emptyList()
            if (adDataModelItemList.isNotEmpty()) {
                FLog.offlineAd("$adUnitId - 已缓存 ${adDataModelItemList.size} 条数据")
                // 以缓存时间降序排序, 拿到最新的那条数据
                val sortedList: List<AdDataModelItem> = adDataModelItemList.sortedByDescending { it.saveDataTimeMilli }
                val adDataModelItem = sortedList[0]
                // The comparison is strict. A newest entry saved exactly 24 h ago returns false,
                // and one saved 25 h ago returns true.
                return if (currentTimeMillis - adDataModelItem.saveDataTimeMilli > 1 * 24 * 60 * 60 * 1000) {
                    FLog.offlineAd("${adDataModelItem.creativeId} 缓存超过24小时，需要重新拉取")
                    Result2.success(true)
                } else {
                    FLog.offlineAd("${adDataModelItem.creativeId} 缓存还未超过24小时，不需要请求")
                    Result2.success(false)
                }

            }
            FLog.offlineAd("广告id $adUnitId 缓存的数据为空")
            return Result2.success(true)
        }
        FLog.offlineAd("数据查找广告id $adUnitId 失败或找不到")
        return Result2.success(true)
    }


    /**
     * 检查广告是否需要重新下载素材
     */
    suspend fun checkIsNeedToLoadAdRes(adUnitId: String): Result2<Boolean> {
        // A failed query skips all downloads. A null list returns true without checking anything.
        val adDataModelItems = repository.queryEntries(adUnitId)
        if (!adDataModelItems.isSuccess) {
            return Result2.success(false)
        }

        val adDataModelItemList = adDataModelItems.successValue ?: return Result2.success(true)
        adDataModelItemList.forEach {
            val flatAdModel: FlatAdModel? = flatJsonConverter.formJson(it.json, FlatAdModel::class.java)
            // Entries whose JSON doesn't convert are skipped, so their missing files are not
            // downloaded again.
            flatAdModel ?: return@forEach

            val cacheType = cacheTypeOf(it.cacheType)
            // An empty URI means the ad has no such asset and is not checked. Each missing asset
            // triggers its own download, independent of the others.
            if (it.imageUri.isNotEmpty() && !exists(it.unitId, it.imageUri, cacheType)) {
                // 重新拉取图片
                repository.cacheAdImage(flatAdModel)
            }
            if (it.iconUri.isNotEmpty() && !exists(it.unitId, it.iconUri, cacheType)) {
                // 重新拉取图标
                repository.cacheAdIcon(flatAdModel)
            }
            if (it.videoUri.isNotEmpty() && !exists(it.unitId, it.videoUri, cacheType)) {
                // 重新拉取视频
                repository.cacheAdVideo(flatAdModel)
            }

        }

        // Returns success regardless of whether the individual downloads succeeded.
        return Result2.success(true)
    }

    /**
     * 判断离线缓存中过期的广告，并且移除
     */
    suspend fun cleanTimeoutAd() {
        FLog.offlineAd("=============================================")
        FLog.offlineAd("开始检查超时广告，超时时间：${config.offline_zone_cache_sec / 60 / 60 / 24} 天")
        //根据缓存时间清理离线缓存
        val toList = getTimeoutAdList()
        FLog.offlineAd("超过广告 - 需要移除的数据{ ${toList.joinToString { it.creativeId } } }")
        for (i in toList) {
            DataModule.adDataModelDao.deleteEntries(i)
        }

        //清理Buffer
        // 删除文件夹中的全部内容
        bufferCacheDir.listFiles()?.forEach {
            fileManager.deleteFile(it)
        }
        FLog.offlineAd("数据库移除超时广告，超时广告检查结束")
        FLog.offlineAd("=============================================")
    }

    /**
     * 获取离线缓存中保存时间超过云控缓存时长的广告
     */
    private fun getTimeoutAdList(): List<AdDataModelItem> {
        // The cloud setting is in seconds, so it is scaled to milliseconds. For example, 259200 s
        // becomes 259,200,000 ms, and an entry saved more than that long ago is returned.
        val timeout = config.offline_zone_cache_sec * 1000
        val currentTimeMillis = System.currentTimeMillis()
        return DataModule.adDataModelDao.queryByType(CacheType.CACHE_OFF_LINE.ordinal).toList().filter {
            currentTimeMillis - it.saveDataTimeMilli > timeout
        }
    }

    /**
     * 从本地广告缓存中查询所有数据，清理无效数据
     */
    suspend fun cleanAdCache() {
        // 1. 准备清理离线缓存
        FLog.offlineAd("=============================================")
        FLog.offlineAd("开始清理离线缓存")

        // The database passes for both types run before any file is deleted. This lets a file kept
        // by either type survive `cleanOtherFile`.
        val offLineSaveResList = cleanAdCacheAndGetSaveResList(CacheType.CACHE_OFF_LINE)

        // 2. 准备清理兜底缓存
        FLog.offlineAd("=============================================")
        FLog.offlineAd("开始清理兜底缓存")

        val defaultSaveResList = cleanAdCacheAndGetSaveResList(CacheType.CACHE_DEFAULT)

        FLog.offlineAd("=============================================")
        // 3. 清理其余未在有效列表的缓存文件
        cleanOtherFile((offLineSaveResList + defaultSaveResList).distinct())
    }

    /**
     * 清理离线/兜底广告的缓存，并且返回有效数据
     */
    suspend fun cleanAdCacheAndGetSaveResList(cacheType: CacheType): List<String> {
        // ===================== 缓存离线/兜底广告多广告id缓存 ======================
        // 所有保持了的有效广告数据（缓存连带素材）
        val saveResList = ArrayList<String>()

        // Any type other than `CACHE_OFF_LINE` uses the fallback unit id list.
        val adUnitIds = if (cacheType == CacheType.CACHE_OFF_LINE) OfflineAdConfig.instance.offlineUnitIds else OfflineAdConfig.instance.defaultUnitIds

        for (adUnitId in adUnitIds) {
            // 1. 获取上次缓存的数据
            // 拿到在缓存时间范围内完整的素材缓存文件
            val availableListRes = getAvailableList(adUnitId)
            val availableList = availableListRes.successValue

            // 2. 更新最新有效缓存到本地
            if (availableListRes.isSuccess && availableList != null) {
                // 2.1 上次查询到的全部数据
                val result = repository.queryEntries(adUnitId)
                // 2.2 计算相减后结余的部分（停止缓存超过一定时间的广告）
                val exceptList = result.successValue?.minus(availableList.toList())
                FLog.offlineAd("$adUnitId 清理缓存 - 需要移除的数据{ ${exceptList?.joinToString { it.creativeId }} }")

                // 2.3 移除停止的缓存广告
                exceptList?.forEach {
                    // 2.3.1 更新数据状态
                    doCleanOfflineAndDefaultAdCache(it, availableList)
                }

                FLog.offlineAd("$adUnitId 清理缓存 - 需要保留的数据{ ${availableList.joinToString { it.creativeId }} }")

                FLog.offlineAd("$adUnitId 清理后条数 : ${availableList.size}")

                FLog.offlineAd("====================")
            }


            // 3. 拿到所有有效缓存文件List，用于删除其余无效缓存文件
            val list = availableList?.flatMap {
                listOf(
                    // 获取广告的iconUri对应的本地文件路径
                    repository.resolveCachePath(it.unitId, it.iconUri),
                    // 获取广告的imageUri对应的本地文件路径
                    repository.getLocalPath(it.unitId, it.imageUri),
                    // 获取广告的videoUri对应的本地文件路径
                    repository.getCachedPath(it.unitId, it.videoUri)
                ).filter { p -> p.isNotEmpty() }
            } ?: emptyList()
            // Results from all unit ids are collected into one list, which can hold duplicates;
            // `cleanAdCache` removes them later.
            saveResList.addAll(list)

        }

        return saveResList
    }

    /**
     * 清理单条已缓存的广告数据
     */
    suspend fun doCleanAdCache(adDataModelItem: AdDataModelItem, availableList: List<AdDataModelItem>): Result2<Boolean> {
        return repository.insertEntry(adDataModelItem, availableList)
    }

    /**
     * 更新已缓存的离线 / 兜底广告数据
     */
    suspend fun doCleanOfflineAndDefaultAdCache(adDataModelItem: AdDataModelItem, availableList: List<AdDataModelItem>): Result2<Boolean> {
        return doCleanAdCache(adDataModelItem, availableList)
    }

    /**
     * 清理其余未在有效列表的缓存文件
     */
    private fun cleanOtherFile(saveResList: List<String>) {
        // If nothing was kept, for example because every query failed, no file is deleted at all,
        // not even in the buffer folder.
        if (saveResList.isEmpty()) {
            return
        }

        // 1. 清理已拉去的离线缓存
        offLineCacheDir.listFiles()?.forEach {
            // 获取素材的文件名(包含后缀)
            val fileName = it.name
            // 在有效素材文件列表中匹配到，则为有效文件，进行跳过本次循环
            if (saveResList.contains(fileName)) {
                return@forEach
            } else {
                //如果未在有效素材文件列表中匹配到，则为无效文件，需要手动删除
                FLog.offlineAd("发现无效资源清理:$fileName")
                // Any file in the offline folder whose name is not in the kept list is removed.
                fileManager.deleteFile(it)
            }
        }
        // 2. 清理已拉去的兜底缓存
        defaultCacheDir.listFiles()?.forEach {
            // 获取素材的文件名(包含后缀)
            val fileName = it.name
            // 在有效素材文件列表中匹配到，则为有效文件，进行跳过本次循环
            if (saveResList.contains(fileName)) {
                return@forEach
            } else {
                //如果未在有效素材文件列表中匹配到，则为无效文件，需要手动删除
                FLog.offlineAd("发现无效资源清理:$fileName")
                fileManager.deleteFile(it)
            }
        }

        // 3. 清理Buffer
        // 删除文件夹中的全部内容
        bufferCacheDir.listFiles()?.forEach {
            // The buffer is emptied here as well as in `cleanTimeoutAd`, so it is cleared twice on
            // an online run.
            fileManager.deleteFile(it)
        }
    }


    /**
     * 获取新的 AdDataModelItem
     * 要求新的广告素材完全缓存
     */
    suspend fun getAvailableList(adUnitId: String): Result2<List<AdDataModelItem>> {

        // There are two filters. The first keeps entries whose files all exist. The second keeps
        // those saved less than 24 h ago. If none are recent, every fully saved entry is returned,
        // whatever its age. For example, with files present for entries aged 2 h, 30 h and 50 h,
        // only the 2 h entry is returned. If only the 30 h and 50 h entries exist, both are
        // returned.
        val currentTime = System.currentTimeMillis()
        val timeDiff = 24 * 60 * 60 * 1000

        var result = repository.queryEntries(adUnitId)
        if (!result.isSuccess) {
            return Result2.success(emptyList())
        }

        // 在所有数据中，筛选素材已缓存的数据
        FLog.offlineAd("$adUnitId 清理前条数 : ${result.successValue?.size}")
        // A null query value stays null here, so the method can return success(null).
        result = Result2.success(result.successValue?.filter {
            isAllSave(it)
        })

        // 筛选并返回未过期的数据
        val list = result.successValue?.filter {
            val diffBetweenNowAndSaveTime = currentTime - it.saveDataTimeMilli
            // 满足条件： 保存时间在24小时内
            diffBetweenNowAndSaveTime < timeDiff
        }
        if (!list.isNullOrEmpty()) {
            FLog.offlineAd("广告：${adUnitId} ,可用条数为: ${list.size}")
            return Result2.success(list)
        } else {
            FLog.offlineAd("广告：${adUnitId} ,当天没有可用广告，返回三天内的广告数据")
            // 不存在当天符合条件的缓存素材时，直接返回当前缓存列表
            return Result2.success(result.successValue)
        }
    }

    /**
     * 判断广告数据的状态
     * 包含判断文件是否存在
     */
    suspend fun isAllSave(adItem: AdDataModelItem): Boolean {
        // The checks stop at the first missing asset. An empty URI counts as present, so an entry
        // with no assets is always fully saved.
        val cacheType = cacheTypeOf(adItem.cacheType)
        if (adItem.imageUri.isNotEmpty() && !exists(adItem.unitId, adItem.imageUri, cacheType)) {
            FLog.offlineAd("图片未缓存，unitId：${adItem.unitId} ,imageUrl : ${adItem.imageUri}")
            return false
        }
        if (adItem.iconUri.isNotEmpty() && !exists(adItem.unitId, adItem.iconUri, cacheType)) {
            FLog.offlineAd("Icon未缓存，unitId：${adItem.unitId} ,iconUrl : ${adItem.iconUri}")
            return false
        }

        if (adItem.videoUri.isNotEmpty() && !exists(adItem.unitId, adItem.videoUri, cacheType)) {
            FLog.offlineAd("视频未缓存，unitId：${adItem.unitId} ,视频Url : ${adItem.videoUri}")
            return false
        }
        return true
    }

    /**
     * 判断素材对应的本地缓存文件是否存在
     */
    suspend fun exists(adUnitId: String, url: String, cacheType: CacheType): Boolean {
        // A failed lookup or a null file both count as missing.
        val result = repository.cacheAssetFile(adUnitId, url, cacheType)
        if (result.isSuccess) {
            val bufferFile = result.successValue
            if (bufferFile != null) {
                return fileManager.exists(bufferFile)
            }
        }
        return false
    }

    /**
     * 获取当前集合中的广告是否缓存完毕
     */
    suspend fun doLoadAdCacheCheckTask() {
        FLog.offlineAd("=============================================")
        FLog.offlineAd("开始检查是否需要下载离线兜底广告")
        // The network is checked again here with a different utility from the `isOnlineToServer`
        // test in `loadCacheTask`.
        if (NetworkUtil.isNoNetwork(context)) {
            FLog.offlineAd("网络不可用,检查离线兜底广告结束")
            FLog.offlineAd("=============================================")
            return
        }
        // The counter is reset at the start of each task, so the 50-fetch limit applies to each
        // run and not over the object's lifetime.
        loadCacheTime = 0
        val ads = getAds()
        startCheck(ads)
    }

    /**
     * 获取当前集合中的广告是否缓存完毕，debug 时记录耗时
     */
    suspend fun doLoadAdCacheCheckTaskWithDurationCheck() {
        // Debug builds log how long the check took; otherwise the behaviour is the same.
        if (!AppConfig.isDebug) {
            doLoadAdCacheCheckTask()
        } else {
            val startTime = System.currentTimeMillis()
            doLoadAdCacheCheckTask()
            val endTime = System.currentTimeMillis()
            val duration = endTime - startTime
            FLog.ct("doLoadAdCacheCheckTask", "$duration")
        }
    }

    private fun getAds(): List<String> {
        val list = mutableListOf<String>()
        // Each cloud switch must equal 1 exactly to enable its list. A unit id that appears in
        // both lists is added twice and is visited twice by `startCheck`.
        if (config.offline_zone_switch == 1) {
            list.addAll(OfflineAdConfig.instance.offlineUnitIds)
        } else {
            FLog.offlineAd("云控未打开离线广告开关！")
        }
        if (config.fallback_zone_switch == 1) {
            list.addAll(OfflineAdConfig.instance.defaultUnitIds)
        } else {
            FLog.offlineAd("云控未打开兜底广告开关！")
        }

        FLog.offlineAd("需要请求的广告数量：${list.size}")
        return list
    }

    /**
     * 获取缓存随机数
     */
    private fun getIndex(list: List<String>): Int {
        // Callers never pass an empty list here, because `startCheck` returns before calling this.
        return if (list.size == 1) {
            0
        } else {
            Random.nextInt(list.size)
        }
    }

    /**
     * Works through the ids recursively, picking one at random and removing it on each call, so
     * each list entry is visited once. Every call waits 3 s first. For example, 3 ids lead to 4
     * calls and 12 s of delay, and the recursion depth equals the list length.
     */
    suspend fun startCheck(ads: List<String>) {
        FLog.offlineAd("====================")
        delay(3000)
        if (ads.isEmpty()) {
            FLog.offlineAd("离线兜底广告都缓存")
            FLog.offlineAd("检查离线兜底广告结束")
            FLog.offlineAd("=============================================")
            return
        }
        // A copy is taken so that removals don't change the list the caller passed in.
        val cloneList = ads.toMutableList()
        var index = getIndex(ads)
        val adUnitId = ads[index]
        // Ids that need no fetch are removed without counting toward `loadCacheTimeMax`.
        if (!checkAdStatus(adUnitId)) {
            FLog.offlineAd("$adUnitId 已经缓存成功！")
            //移除对应元素
            cloneList.removeAt(index)

            startCheck(cloneList)
            return
        }
        FLog.offlineAd("$adUnitId 需要下载数据")

        //开始拉广告数据
        val res = repository.queryAds(adUnitId)
        if (res.isSuccess) FLog.offlineAd("$adUnitId 下载成功")
        else FLog.offlineAd("$adUnitId 下载失败 , ${res.errorOrNull}")

        //移除对应元素
        cloneList.removeAt(index)

        //每次重新 加载广告后，请求次数 +1
        loadCacheTime++
        //当前请求做次数小于 总请求次数
        if (loadCacheTime < loadCacheTimeMax) {
            FLog.offlineAd("当前请求次数：$loadCacheTime,继续触发检查")
            startCheck(cloneList)
        } else {
            FLog.offlineAd("离线兜底广告都缓存")
            FLog.offlineAd("检查离线兜底广告结束")
            FLog.offlineAd("=============================================")
        }
    }
}
