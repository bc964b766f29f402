/*
 * Fetches ads per unit, keeps the ones with no HTML, H5 link or HTML VAST code, records each as a
 * database row, and downloads their image, icon and video into an offline or default cache
 * directory. Later it picks an ad to show without a network, trying the offline cache first, then
 * the newest default-cache entry, then the built-in ad read from the flavor's JSON. Per-creative
 * show counts live in PreferUtil and are reset once 24 hours have passed since the last reset.
 * Asset files are named by the md5 of the unit id joined with the asset URL, so saving, lookup and
 * deletion all rely on that one key. The callback methods run on an IO coroutine scope and hand
 * results back through withMain.
 */
package ad.cache

import android.content.Context
import ad.cache.db.dao.AdDataModelItem
import ad.cache.db.dao.CacheDao
import app.config.ApiConfig
import app.net.model.Result2
import app.util2.NetworkUtil
import app.util2.StringUtil2
import app.util2.StringUtil2.md5
import app.util2.TimeUtil
import app.util2.FileUtilsKt.findFileByName
import app.util2.withMain
import ad.cache.CacheKeyKt.buildKey
import ad.cache.CacheKeyKt.cacheTypeOf
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.base.log.FLog.offlineAd
import com.torrono.sdk.core.base.util.old.PreferUtil
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.common.converter.FlatJsonConverter
import com.torrono.sdk.core.data.common.download.FlatDownloadManager
import com.torrono.sdk.core.data.koin.DataModule
import com.torrono.sdk.core.data.model.FlatAdModel
import com.torrono.sdk.core.data.network.FlatFileManager
import com.torrono.sdk.core.data.source.adcache.remote.AdInfoApi
import com.torrono.sdk.flavors.FlatProjectFlavors
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import app.ad.params.RequestParams.buildAdEventParams
import app.ad.params.RequestParams.buildAdUnitParams
import app.ad.params.RequestParams.buildInitParams
import app.ad.params.RequestParams.buildPreviewParams

/**
 * Repository over the ad-info API, the cache DAO, the download manager and the two cache
 * directories. The unit id of a model or row decides which directory and CacheType apply.
 */
internal class AdCacheRepositoryImp(
    private val context: Context,
    private val api: AdInfoApi,
    private val jsonConverter: FlatJsonConverter,
    private val adDataModelDao: CacheDao,
    private val downloadManager: FlatDownloadManager,
    private val fileManager: FlatFileManager
) : AdCacheRepository {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other lookups that share this
     * scope. Dispatchers.IO lets the blocking DAO, PreferUtil and file calls run off the caller's
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Returns what initDefaultAd returns. It must run before the built-in ad can be recognised by
     * getImageFilePath, getIconFilePath or resetDailyShowCount, because only initDefaultAd sets
     * OfflineAdConfig.cachedUnitId and cachedCreativeId.
     */
    override fun init(): Result2<Boolean> {
        return initDefaultAd()
    }

    /**
     * Both directories are resolved once, at construction, through fileManager. Every later read,
     * write and size call uses these same File objects.
     */
    private val offlineCacheDir: File =
        fileManager.getAdCacheOffLineFileDir(context)

    private val defaultCacheDir: File =
        fileManager.getAdCacheDefaultFileDir(context)

    /**
     * Returns the md5 cache key, not a full path. getCachedPath and resolveCachePath return the
     * same value, so any of them names the same file that the save methods wrote.
     */
    override fun getLocalPath(unitId: String, url: String?): String {
        return buildCacheKey(unitId, url)
    }

    /**
     * Runs getAdToShowWhenOffLine on the IO scope. failCallBack is called when the lookup fails,
     * when no model comes back, or when the model has no creative_id. On success the show count is
     * raised before callback runs, so the count includes the show that is about to happen.
     */
    override fun loadAdModel(
        adType: String,
        callback: (FlatAdModel) -> Unit,
        failCallBack: () -> Unit
    ) {
        scope.launch {
            val un = getAdToShowWhenOffLine(adType)
            if (un.isSuccess()) {
                val model = un.successValue
                if (model != null) {
                    val creativeId = model.creative_id
                    val unitId = model.unitid
                    if (creativeId != null) {
                        // Read and write use the same buildKey(unitId, creativeId, adType) key.
                        // Example: a stored count of 2 becomes 3. isWithinShowLimit then compares
                        // 3 against offline_zone_show_max_time.
                        val imp = getShowCount(unitId, creativeId, adType)
                        val newImp = imp + 1
                        val key = buildKey(unitId, creativeId, adType)
                        PreferUtil.putInt(key, newImp)
                        offlineAd(
                            "unitId: $unitId ,素材ID:${creativeId},展示了 ${newImp} 次，设备时间：${TimeUtil.nowFormatted()}"
                        )
                        // The callback is handed to withMain from inside the IO coroutine, so the
                        // caller receives the model through withMain and not on the IO thread.
                        withMain { callback(model) }
                    } else {
                        withMain { failCallBack() }
                    }
                } else {
                    withMain { failCallBack() }
                }
            } else {
                withMain { failCallBack() }
            }
        }
    }

    /**
     * For the built-in ad's unit the icon comes from an asset URL. For any other unit it is found
     * by md5 key in the unit's cache directory. A missing file ends in failCallBack.
     */
    override fun loadIconCache(unitId: String, url: String, callback: (String) -> Unit, failCallBack: () -> Unit) {
        scope.launch {
            val un = getIconFilePath(unitId, url)
            if (un.isSuccess()) {
                val iconPath = un.successValue
                if (iconPath != null) {
                    withMain { callback(iconPath) }
                } else {
                    withMain { failCallBack() }
                }
            } else {
                withMain { failCallBack() }
            }
        }
    }

    override fun loadImageCache(
        unitId: String,
        url: String,
        callback: (filePath: String) -> Unit,
        failCallBack: () -> Unit
    ) {
        scope.launch {
            val un = getImageFilePath(unitId, url)
            if (un.isSuccess()) {
                val imagePath = un.successValue
                if (imagePath != null) {
                    withMain { callback(imagePath) }
                } else {
                    withMain { failCallBack() }
                }
            } else {
                withMain { failCallBack() }
            }
        }
    }

    /**
     * Suspends through the whole fetch-and-download cycle of getAdCache, so it returns only after
     * every model's assets have been attempted.
     */
    override suspend fun queryAds(unitId: String, params: Map<String, String>?): Result2<List<FlatAdModel>?> {
        return getAdCache(unitId = unitId, params = params)
    }

    /**
     * The video lookup has no special case for the built-in ad's unit. It always searches the
     * cache directory chosen from unitId.
     */
    override fun loadCachedVideo(unitId: String, url: String, callback: (String) -> Unit, failCallBack: () -> Unit) {
        scope.launch {
            val un = getVideoFilePath(unitId, url)
            if (un.isSuccess()) {
                val videoPath = un.successValue
                if (videoPath != null) {
                    withMain { callback(videoPath) }
                } else {
                    withMain { failCallBack() }
                }
            } else {
                withMain { failCallBack() }
            }
        }
    }

    override fun getCachedPath(unitId: String, url: String?): String =
        buildCacheKey(unitId, url)

    /**
     * Looks up a file that is already on disk and does not download anything. The key is
     * md5(unitId + key), searched in the directory that getFileByType picks for cacheType.
     */
    override suspend fun cacheAssetFile(
        unitId: String,
        key: String,
        cacheType: CacheType
    ): Result2<File?> {
        return getFileByType(buildCacheKey(unitId, key), cacheType)
    }

    override suspend fun cacheAdVideo(model: FlatAdModel): Result2<File?> {
        // Example: a model with a null unitid uses "", which matches no configured unit id, so the
        // type is CACHE_ON_LINE. getCacheDirForType then returns null and saveAdVideo returns an
        // empty result without downloading.
        return saveAdVideo(model, getCacheTypeForUnit(model.unitid.orEmpty()))
    }

    override suspend fun cacheAdImage(model: FlatAdModel): Result2<File?> {
        return saveAdImage(model, getCacheTypeForUnit(model.unitid.orEmpty()))
    }

    override suspend fun cacheAdIcon(model: FlatAdModel): Result2<File?> {
        return saveAdIcon(model, getCacheTypeForUnit(model.unitid.orEmpty()))
    }

    /**
     * Unlike queryEntriesResult this does not check for an empty unitId first. It passes the id
     * straight to the DAO.
     */
    override suspend fun queryEntries(unitId: String): Result2<List<AdDataModelItem>> {
        val items = adDataModelDao.queryByUnitId(unitId)
        return Result2.success(items)
    }

    /**
     * Delegates to removeCacheAsset. It deletes asset files that no entry in remainingEntries
     * still uses, then deletes the row for entry. A null entry gives success(false).
     */
    override suspend fun insertEntry(
        entry: AdDataModelItem?,
        remainingEntries: List<AdDataModelItem>
    ): Result2<Boolean> {
        return removeCacheAsset(entry, remainingEntries)
    }

    /**
     * Sums the sizes of both cache directories. If either size call throws, the error is logged
     * and 0 is returned, not a partial sum.
     */
    override suspend fun getCacheSize(): Long {
        return try {
            fileManager.fileSize(offlineCacheDir) + fileManager.fileSize(defaultCacheDir)
        } catch (exception: Exception) {
            FLog.error(exception)
            0L
        }
    }

    // ==================== 缓存信息 ====================

    /**
     * 查询广告单元的缓存条目
     *
     * @param unitId 广告单元 ID
     * @return 成功返回缓存信息列表；unitId 为空时返回空结果
     */
    private suspend fun queryEntriesResult(unitId: String): Result2<List<AdDataModelItem>> {
        // Empty ids come from queryDefaultCache and queryOfflineCache when the ad type is not one
        // of the three known names. This returns an empty result without touching the DAO.
        if (unitId.isEmpty()) {
            return Result2.empty()
        }
        val items = adDataModelDao.queryByUnitId(unitId)
        return Result2.success(items)
    }

    /**
     * 移除缓存资源
     *
     * @param entryToRemove 要移除的缓存条目，如果为 null 则直接返回 false
     * @param remainingEntries 剩余的缓存条目，用于判断关联资源是否仍被使用
     * @return 删除数据库记录成功返回 true，否则返回 false；出现异常时返回包含异常的 ResultModel
     */
    private suspend fun removeCacheAsset(
        entryToRemove: AdDataModelItem?,
        remainingEntries: List<AdDataModelItem>
    ): Result2<Boolean> {
        // remainingEntries must not contain entryToRemove itself. If it did, each any() below
        // would match the entry against itself and no asset file would be deleted.
        if (entryToRemove == null) {
            return Result2.success(false)
        }
        return try {
            // 清理 Image
            if (entryToRemove.imageUri.orEmpty().isNotEmpty()) {
                // A file is kept while another row of the same unit points at the same URL. Files
                // are keyed by unit and URL, so two creatives in one unit that share an image
                // share one file.
                val imageStillUsed = remainingEntries.any {
                    entryToRemove.unitId == it.unitId && 
                    entryToRemove.imageUri.orEmpty() == it.imageUri.orEmpty()
                }
                if (!imageStillUsed) {
                    val localPath = getLocalPath(entryToRemove.unitId, entryToRemove.imageUri.orEmpty())
                    // The key is rebuilt from unitId and the stored URI, the same md5 that
                    // saveAdImage used as the file name. If no file is found, successValue is null
                    // and nothing is deleted.
                    val file = getAdFile(entryToRemove.unitId,localPath).successValue
                    file?.let {
                        offlineAd("清理Image，cacheType : ${cacheTypeOf(entryToRemove.cacheType)} , unitId : ${entryToRemove.unitId} , url : ${entryToRemove.imageUri}")
                        fileManager.deleteFile(it)
                    }
                }
            }

            // 清理 Icon
            if (entryToRemove.iconUri.orEmpty().isNotEmpty()) {
                val iconStillUsed = remainingEntries.any {
                    entryToRemove.unitId == it.unitId && 
                    entryToRemove.iconUri.orEmpty() == it.iconUri.orEmpty()
                }
                if (!iconStillUsed) {
                    val localPath = getLocalPath(entryToRemove.unitId, entryToRemove.iconUri.orEmpty())
                    val file = getAdFile(entryToRemove.unitId,localPath).successValue
                    file?.let {
                        offlineAd("清理Icon，cacheType : ${cacheTypeOf(entryToRemove.cacheType)} , unitId : ${entryToRemove.unitId} , url : ${entryToRemove.iconUri}")
                        fileManager.deleteFile(it)
                    }
                }
            }

            // 清理 Video
            if (entryToRemove.videoUri.orEmpty().isNotEmpty()) {
                val videoStillUsed = remainingEntries.any {
                    entryToRemove.unitId == it.unitId && 
                    entryToRemove.videoUri.orEmpty() == it.videoUri.orEmpty()
                }
                if (!videoStillUsed) {
                    val localPath = getLocalPath(entryToRemove.unitId, entryToRemove.videoUri.orEmpty())
                    val file = getAdFile(entryToRemove.unitId,localPath).successValue
                    file?.let {
                        offlineAd("清理Video，cacheType : ${cacheTypeOf(entryToRemove.cacheType)} , unitId : ${entryToRemove.unitId} , url : ${entryToRemove.videoUri}")
                        fileManager.deleteFile(it)
                    }
                }
            }

            // 删除数据库记录
            val deleteCount = adDataModelDao.deleteEntries(entryToRemove)
            // Only -1 is treated as failure. Any other count, 0 included, gives success(true),
            // after any unused asset files have already been deleted above.
            if (deleteCount != -1) {
                offlineAd("${entryToRemove.unitId} 清除数据成功")
                Result2.success(true)
            } else {
                offlineAd("${entryToRemove.unitId} 清除数据失败")
                Result2.success(false)
            }
        } catch (exception: Exception) {
            FLog.error(exception)
            Result2.fromException(exception)
        }
    }

    // ==================== 离线广告 ====================

    /**
     * 拉取广告并缓存其素材
     *
     * @return 成功返回广告模型列表；无网络时返回空结果，请求失败返回包含错误信息的 ResultModel
     */
    private suspend fun getAdCache(
        unitId: String,
        params: Map<String, String>?
    ): Result2<List<FlatAdModel>?> {
        // Without a server connection this returns an empty result before any request, tracking
        // event or database write.
        if(!NetworkUtil.isOnlineToServer(context)) return Result2.empty()
        val un = loadAdByNetWork(unitId, params)
        if (!un.isSuccess()) {
            FLog.crash(un.errorOrNull,un.errorOrNull?.message,FLog.Level.ERROR)
            return Result2.fromMessage("ads_info接口请求失败，msg : ${un.errorOrNull}")
        }
        val adType = getCacheTypeForUnit(unitId)
        // parsingVastData is called on every model before the test, so vastVideo is filled in
        // before saveAdVideo and insertAdModel read it. A model is kept only if html, h5_link and
        // htmlVastCode are all null or empty.
        val adList = un.successValue?.filter {
            it.parsingVastData()
            val html = it.html
            val h5_url = it.h5_link
            val html_vast_code = it.htmlVastCode
            return@filter html.isNullOrEmpty() && h5_url.isNullOrEmpty() && html_vast_code.isNullOrEmpty()
        }
        if (adList == null) {
            return Result2.success(adList)
        }

        // Models are handled one after another, each finishing its insert and all three downloads
        // before the next begins. The cache type comes once from unitId, not from each model's own
        // unitid.
        for (model in adList) {
            EventTrack.trackAdCache("start", null,
                buildAdEventParams(OfflineAdConfig.instance.resolveAdType(unitId),FlatAdModel.toAdContent(model), -1)
            )
            // The row is inserted before any download, so it exists even when a download then
            // fails. getAdToShowWhenOffLine filters rows through adCacheManager.isAllSave before
            // it shows one.
            insertAdModel(model, adType)
            val img_result = saveAdImage(model, adType)
            val icon_result = saveAdIcon(model, adType)
            val video_result = saveAdVideo(model, adType)
            // An asset counts as failed only when isFailure() is true, and then the failure event
            // carries all three error messages.
            if (video_result.isFailure() || img_result.isFailure() || icon_result.isFailure()) {
                val errMsg =
                    "image errmsg : ${img_result.errorOrNull} , icon errmsg : ${icon_result.errorOrNull} , video errmsg : ${video_result.errorOrNull}"
                EventTrack.trackAdCache("fail", errMsg,
                    buildAdEventParams(OfflineAdConfig.instance.resolveAdType(unitId),FlatAdModel.toAdContent(model), -1)
                )
            } else {
                EventTrack.trackAdCache("suc", null,
                    buildAdEventParams(OfflineAdConfig.instance.resolveAdType(unitId),FlatAdModel.toAdContent(model), -1)
                )
            }
        }
        return Result2.success(adList)
    }

    private suspend fun loadAdByNetWork(
        unitId: String,
        params: Map<String,String>?
    ): Result2<List<FlatAdModel>?> {
        return try {
            val startTime = TimeUtil.currentTimeMillis()
            EventTrack.trackAdPull(
                "start",
                data = buildAdUnitParams(OfflineAdConfig.instance.resolveAdType(unitId), unitId)
            )
            offlineAd("网络下载 - $unitId")
            val queryMap = mutableMapOf<String, String>()
            // The keys are added in order and putAll overwrites, so an "unitid" key in params
            // replaces the given unitId. A matching key in the preview or init parameters replaces
            // both.
            queryMap["unitid"] = unitId
            if(params != null) {
                queryMap.putAll(params)
            }
            if (ApiConfig.ENABLED) {
                queryMap.putAll(buildPreviewParams())
            } else {
                queryMap.putAll(buildInitParams())
            }
            val body = api.adInfo(queryMap)
            val duration = TimeUtil.currentTimeMillis() - startTime
            val ads = body.data?.ads
            // Success needs status == 1 and at least one ad. The "suc" event reports only the
            // first ad, while the whole list is returned.
            if (body.status == 1 && !ads.isNullOrEmpty()) {
                EventTrack.trackAdPull(
                    "suc",
                    duration,
                    data = buildAdEventParams(OfflineAdConfig.instance.resolveAdType(unitId), FlatAdModel.toAdContent(ads[0]))
                )
                return Result2.success(body.data?.ads)
            }
            // The message is used unless it is null or blank, then the status number, then
            // "network fail". Example: status 0 with a blank message gives "0". A null status with
            // a null message gives "network fail".
            val errMsg = body.message.takeUnless { it.isNullOrBlank() } ?: body.status?.toString() ?: "network fail"
            EventTrack.trackAdPull(
                "fail",
                duration,
                errMsg,
                buildAdUnitParams(OfflineAdConfig.instance.resolveAdType(unitId), unitId)
            )
            Result2.fromMessage(errMsg)
        }catch (e: Exception){
            FLog.crash(e)
            Result2.fromException(e)
        }
    }

    /**
     * 根据广告单元 ID 和本地文件名获取广告文件
     *
     * @param unitId 广告单元 ID
     * @return 成功返回文件，文件不存在时 data 为 null；参数为空时返回空结果
     */
    private fun getAdFile(unitId: String, localPath:String): Result2<File?> {
        // The directory is picked from the cache type of unitId. localPath must already be the md5
        // key, not the raw URL.
        return if (unitId.isNotEmpty() && localPath.isNotEmpty()) {
            val adType = getCacheTypeForUnit(unitId)
            getFileByType(localPath, adType)
        } else {
            Result2.empty()
        }
    }

    /**
     * 根据文件名和广告类型获取文件
     *
     * @param fileName 文件名
     * @param adType 广告缓存类型
     * @return 成功返回文件，文件不存在时 data 为 null；文件名为空时返回空结果
     */
    private fun getFileByType(fileName: String, adType: CacheType): Result2<File?> {
        if (fileName.isEmpty()) {
            return Result2.empty()
        }
        // Offline units search offlineCacheDir. Default and online units both search
        // defaultCacheDir. Any other CacheType gets a null file inside a success result, not a
        // failure.
        val file = when (adType) {
            CacheType.CACHE_OFF_LINE -> findFileByName(offlineCacheDir, fileName)
            CacheType.CACHE_DEFAULT, CacheType.CACHE_ON_LINE -> findFileByName(defaultCacheDir, fileName)
            else -> null
        }
        return Result2.success(file)
    }

    /**
     * 保存广告视频素材
     *
     * @param model 广告模型，包含视频 URL
     * @param cacheType 缓存类型（离线缓存或默认缓存）
     * @return 成功返回文件，失败返回包含错误信息的 ResultModel
     */
    private suspend fun saveAdVideo(model: FlatAdModel, cacheType: CacheType): Result2<File?> {
        // The direct video URL wins when it is non-empty. Otherwise the VAST video URL from
        // parsingVastData is used, and it may be empty.
        val videoUrl = model.video?.url.takeUnless { it.isNullOrEmpty() } 
            ?: model.vastVideo.url.orEmpty()
        
        if (videoUrl.isEmpty()) {
            return Result2.empty()
        }

        // The checks run in a fixed order. An empty URL gives empty, being offline gives a failure
        // message, an online-type unit with no directory gives empty, and an asset already present
        // gives empty. Only the offline case is reported as a failure.
        if(!NetworkUtil.isOnlineToServer(context)) return Result2.fromMessage("Network is not connected!")


        val cacheDir = getCacheDirForType(cacheType)
        val fileName = getLocalPath(model.unitid.orEmpty(),videoUrl)

        if (cacheDir == null) {
            return Result2.empty()
        }

        // The existence check goes through DataModule.adCacheManager with the raw URL and cache
        // type, not through getFileByType. Both must agree on the md5 naming for this skip to
        // work.
        if (DataModule.adCacheManager.exists(model.unitid.orEmpty(),videoUrl,cacheType)) {
            offlineAd("视频已经下载，url：${videoUrl}")
            return Result2.empty()
        }

        offlineAd("下载视频:${videoUrl}")
        val downloadResult = downloadManager.downloadVideo(videoUrl, fileName,cacheDir)

        return if (downloadResult.isSuccess()) {
            // 更新数据库中对应的缓存条目
            val file = downloadResult.successValue
            if (file != null) {
                // After a successful download the unit's matching cache row is written again
                // through updateEntries.
                removeVideoCacheEntry(model, true)
                offlineAd("下载视频成功,地址:${file.path}")
                Result2.success(file)
            } else {
                Result2.empty()
            }
        } else {
            offlineAd("下载视频失败,url:${videoUrl} , msg: ${downloadResult.errorOrNull}")
            Result2.fromMessage(downloadResult.errorOrNull.toString())
        }
    }

    /**
     * Looks up the unit's rows and passes the first one whose creativeId equals the model's
     * creative_id unchanged to updateEntries. If no row matches, nothing is written.
     */
    private fun removeVideoCacheEntry(model: FlatAdModel, deletePhysicalFile: Boolean) {
        val cachedAdList = adDataModelDao.queryByUnitId(model.unitid.orEmpty())
        cachedAdList.firstOrNull {
            it.creativeId == model.creative_id
        }?.let {
            adDataModelDao.updateEntries(it)
        }
    }

    /**
     * 保存广告图片素材
     *
     * @param model 广告模型，包含图片 URL
     * @param cacheType 缓存类型（离线缓存或默认缓存）
     * @return 成功返回文件，失败返回包含错误信息的 ResultModel
     */
    private suspend fun saveAdImage(model: FlatAdModel, cacheType: CacheType): Result2<File?> {
        if (model.image.isEmpty()) {
            return Result2.empty()
        }

        // Only the first image is cached. insertAdModel also stores only image[0] as imageUri, so
        // cleanup and lookup refer to the same file.
        val imageUrl = model.image[0].url
        if (imageUrl.isNullOrEmpty()) {
            return Result2.empty()
        }

        if(!NetworkUtil.isOnlineToServer(context)) return Result2.fromMessage("Network is not connected!")

        val storageDir = getCacheDirForType(cacheType)
        val fileName = getLocalPath(model.unitid.orEmpty(),imageUrl)

        if (storageDir == null) {
            return Result2.empty()
        }

        // An icon or image that is already on disk returns empty here, just as for video, so an
        // existing file is not downloaded again.
        if (DataModule.adCacheManager.exists(model.unitid.orEmpty(),imageUrl,cacheType)) {
            offlineAd("图片已经下载，url：${imageUrl}")
            return Result2.empty()
        }

        offlineAd("下载图片:${imageUrl}")
        val downloadResult = downloadManager.downloadImage(
            imageUrl,
            fileName,
            storageDir
        )

        return if (downloadResult.isSuccess()) {
            // 更新数据库中对应的缓存条目
            val file = downloadResult.successValue
            if (file != null) {
                removeImageCacheEntry(model, true)
                offlineAd("下载图片成功,地址:${file.path}")
                Result2.success(file)
            } else {
                Result2.empty()
            }
        } else {
            offlineAd("图片下载失败,url:${imageUrl} , msg: ${downloadResult.errorOrNull}")
            Result2.fromMessage(downloadResult.errorOrNull.toString())
        }
    }

    private fun removeImageCacheEntry(model: FlatAdModel, deletePhysicalFile: Boolean) {
        val cachedAdList = adDataModelDao.queryByUnitId(model.unitid.orEmpty())
        cachedAdList.firstOrNull {
            it.creativeId == model.creative_id
        }?.let {
            adDataModelDao.updateEntries(it)
        }
    }

    /**
     * 保存广告图标素材
     *
     * @param model 广告模型，包含图标 URL
     * @param cacheType 缓存类型（离线缓存或默认缓存）
     * @return 成功返回文件，失败返回包含错误信息的 ResultModel
     */
    private suspend fun saveAdIcon(model: FlatAdModel, cacheType: CacheType): Result2<File?> {
        // The icon comes straight from app_icon. It is downloaded with downloadImage into the same
        // directory layout as the main image.
        val appIcon = model.app_icon
        if (appIcon.isNullOrEmpty()) {
            return Result2.empty()
        }
        if (!NetworkUtil.isOnlineToServer(context)) return Result2.fromMessage("Network is not connected!")

        val outputDir = getCacheDirForType(cacheType)
        val fileName = getLocalPath(model.unitid.orEmpty(), appIcon)

        if (outputDir == null) {
            return Result2.empty()
        }

        if (DataModule.adCacheManager.exists(model.unitid.orEmpty(),appIcon,cacheType)) {
            offlineAd("Icon已经下载，url：${appIcon}")
            return Result2.empty()
        }

        offlineAd("下载Icon:${appIcon}")
        val downloadResult = downloadManager.downloadImage(
            appIcon,
            fileName,
            outputDir
        )

        return if (downloadResult.isSuccess()) {
            // 更新数据库中对应的缓存条目
            val file = downloadResult.successValue
            if (file != null) {
                // Same row rewrite as for image and video. The three helpers differ only in their
                // name.
                removeIconCacheEntry(model, true)
                offlineAd("下载Icon成功,地址:${file.path}")
                Result2.success(file)
            } else {
                Result2.empty()
            }
        } else {
            offlineAd("Icon下载失败,url:${appIcon} , msg: ${downloadResult.errorOrNull}")
            Result2.fromMessage(downloadResult.errorOrNull.toString())
        }
    }

    private fun removeIconCacheEntry(model: FlatAdModel, deletePhysicalFile: Boolean) {
        val cachedAdList = adDataModelDao.queryByUnitId(model.unitid.orEmpty())
        cachedAdList.firstOrNull {
            it.creativeId == model.creative_id
        }?.let {
            adDataModelDao.updateEntries(it)
        }
    }

    /**
     * 插入广告模型
     */
    private suspend fun insertAdModel(model: FlatAdModel, cacheType: CacheType): Result2<Boolean> {
        return try {
            // The whole model is stored as JSON in the row. selectRandomCache later turns it back
            // into a FlatAdModel, so the stored JSON is the copy of the ad that gets shown.
            val adData = jsonConverter.toJson(model)
            val unitId = model.unitid.orEmpty()
            val creativeId = model.creative_id
            val impId = model.imp_id
            val timestamp = TimeUtil.nowFormatted()
            val mTimestamp = System.currentTimeMillis()
            // Only offline-cache rows get an expiry, three days from now, formatted by TimeUtil.
            // Default and online rows store an empty string.
            val expiredTime = if (cacheType == CacheType.CACHE_OFF_LINE)
                with(TimeUtil) { LocalDateTime.now().plusDays(3L).formatDateTime() } else ""
            val imageUri = model.image.getOrNull(0)?.url.orEmpty()
            val iconUri = model.app_icon.orEmpty()
            val video = model.video
            var videoUri = if (!video?.url.isNullOrEmpty()) video?.url.orEmpty() else model.vastVideo.url.orEmpty()

            // The JSON conversion and field reads above still run for an empty unit id. Only the
            // insert is skipped, and the result is success(false).
            if (unitId.isEmpty()) {
                return Result2.success(false)
            }

            // The second field joins unit and creative ids. Example: "u1" and "c9" give "u1|c9". A
            // null creative_id gives "u1|null" here because of string templating, while the
            // creativeId column gets "".
            val newEntry = AdDataModelItem(
                0, "$unitId|$creativeId", cacheType.ordinal, unitId, creativeId.orEmpty(), impId.orEmpty(),
                timestamp, mTimestamp, expiredTime, iconUri, imageUri, videoUri, "", adData
            )

            offlineAd("插入新数据: unit_id: $unitId , creative_id: $creativeId")
            adDataModelDao.insertEntries(newEntry)
            Result2.success(true)
        } catch (exception: Exception) {
            FLog.error(exception)
            Result2.fromException(exception)
        }
    }

    // ==================== 广告展示 ====================

    /**
     * 获取离线模式要展示的广告
     */
    private suspend fun getAdToShowWhenOffLine(adType: String): Result2<FlatAdModel> {
        try {
            // 打开离线开关才去读离线缓存
            if (DataModule.config.offline_zone_switch == 1) {
                val offlineResult = queryOfflineCache(adType)
                val offlineItems = offlineResult.successValue
                if (offlineResult.isSuccess() && !offlineItems.isNullOrEmpty()) {
                    val validItems = offlineItems.filter {
                        DataModule.adCacheManager.isAllSave(it)
                    }
                    // 校验当天是否还有展示次数
                    val checkResult = checkAdShow(validItems, CacheType.CACHE_OFF_LINE)
                    val cachedAd = checkResult.successValue
                    if (checkResult.isSuccess() && cachedAd != null) {
                        return Result2.success(cachedAd)
                    }
                }
            }

            // 打开兜底开关才会读取默认缓存和内置默认广告
            if (DataModule.config.fallback_zone_switch == 1) {
                val defaultResult = queryDefaultCache(adType)
                val defaultItems = defaultResult.successValue
                if (defaultResult.isSuccess() && !defaultItems.isNullOrEmpty()) {
                    // Default rows are first filtered through isAllSave, then cut down to the
                    // single row with the largest saveDataTimeMilli. Example: rows saved at 100
                    // and 250 leave only the 250 row, so older default creatives are never picked.
                    val validDefaultItems = defaultItems.filter {
                        DataModule.adCacheManager.isAllSave(it)
                    }.let { items ->
                        // 如果有可用缓存，只使用最新的一个
                        if (items.isNotEmpty()) {
                            listOf(items.sortedByDescending { it.saveDataTimeMilli }[0])
                        } else {
                            items
                        }
                    }

                    val checkResult = checkAdShow(validDefaultItems, CacheType.CACHE_DEFAULT)
                    val cachedAd = checkResult.successValue
                    if (checkResult.isSuccess() && cachedAd != null) {
                        return Result2.success(cachedAd)
                    }
                }

                // 使用内置默认广告
                loadDefaultAdModel().successValue?.let {
                    return if (isWithinShowLimit(it, adType)) {
                        Result2.success(it)
                    } else {
                        offlineAd("${CacheType.CACHE_DEFAULT} 广告类型展示 -- 广告类型 : $adType , unitId : ${it.unitid} ,素材ID:${it.creative_id},展示次数达到最大值,不予展示.")
                        Result2.fromMessage("离线广告当天展示次数已用完")
                    }
                }
            } else {
                offlineAd("兜底缓存开关未打开！")
            }
            // Reached when fallback_zone_switch is off, or when it is on but loadDefaultAdModel
            // gives no model.
            return Result2.fromMessage("离线和兜底广告配置开关都未打开！")

        }catch (e: Exception){
            FLog.error(e)
            return Result2.fromException(e)
        }
    }

    /**
     * 加载内置默认广告
     */
    private suspend fun loadDefaultAdModel(): Result2<FlatAdModel> {
        return try {
            OfflineAdConfig.instance.loadDefaultAd(jsonConverter)
        } catch (exception: Exception) {
            FLog.error(exception)
            Result2.empty()
        }
    }

    // ==================== 内部工具方法 ====================

    /**
     * 获取模型的展示计数
     */
    private fun getShowCount(unitId: String?, creativeId: String, adType: String?): Int {
        // Missing keys read as 0, so a creative that has never been shown is within any positive
        // limit.
        val key = buildKey(unitId, creativeId,adType)
        return PreferUtil.getInt(key, 0)
    }

    /**
     * 查询默认缓存
     */
    private suspend fun queryDefaultCache(adType: String): Result2<List<AdDataModelItem>> {
        // Only "native", "banner" and "interstitial" map to a unit. Any other string gives "" and
        // so an empty result from queryEntriesResult.
        val unitId = when (adType) {
            "native" -> OfflineAdConfig.defaultNativeUnitId
            "banner" -> OfflineAdConfig.defaultBannerUnitId
            "interstitial" -> OfflineAdConfig.defaultInterstitialsUnitId
            else -> ""
        }
        return queryEntriesResult(unitId)
    }

    /**
     * 查询离线缓存
     */
    private suspend fun queryOfflineCache(adType: String): Result2<List<AdDataModelItem>> {
        val unitId = when (adType) {
            "native" -> OfflineAdConfig.offlineNativeUnitId
            "banner" -> OfflineAdConfig.offlineBannerUnitId
            "interstitial" -> OfflineAdConfig.offlineInterstitialsUnitId
            else -> ""
        }
        return queryEntriesResult(unitId)
    }

    /**
     * 根据广告单元 ID 获取缓存类型
     */
    private fun getCacheTypeForUnit(unitId: String): CacheType {
        // The offline ids are tested first. An id configured in both sets is treated as offline,
        // and an id in neither set is online.
        return when {
            unitId == OfflineAdConfig.offlineBannerUnitId ||
                unitId == OfflineAdConfig.offlineNativeUnitId ||
                unitId == OfflineAdConfig.offlineInterstitialsUnitId -> CacheType.CACHE_OFF_LINE

            unitId == OfflineAdConfig.defaultNativeUnitId ||
                unitId == OfflineAdConfig.defaultBannerUnitId ||
                unitId == OfflineAdConfig.defaultInterstitialsUnitId -> CacheType.CACHE_DEFAULT

            else -> CacheType.CACHE_ON_LINE
        }
    }

    /**
     * 根据缓存类型获取缓存目录
     */
    private fun getCacheDirForType(cacheType: CacheType): File? {
        // CACHE_ON_LINE and any other type have no directory. The three save methods then return
        // empty, so online units are never downloaded.
        return when (cacheType) {
            CacheType.CACHE_OFF_LINE -> offlineCacheDir
            CacheType.CACHE_DEFAULT -> defaultCacheDir
            else -> null
        }
    }

    private suspend fun getVideoFilePath(
        unitId: String,
        url: String?
    ): Result2<String> {
        // getCachedPath returns the md5 key that getAdFile then searches for in the unit's
        // directory. A missing file gives an empty result.
        val path = getCachedPath(unitId,url)
        val videoResult = getAdFile(unitId,path)
        val videoFile = videoResult.successValue
        return if (videoResult.isSuccess() && videoFile != null) {
            Result2.success(videoFile.path)
        } else {
            Result2.empty()
        }
    }

    private suspend fun getImageFilePath(
        unitId: String,
        imageUri: String?
    ): Result2<String> {
        // unitId is non-null, so if initDefaultAd never set cachedUnitId, or set it to null, this
        // comparison is false and the cache lookup runs.
        return if(unitId == OfflineAdConfig.cachedUnitId) {
            val filePath = OfflineAdConfig.instance.defaultImagePath
            Result2.success("file:///android_asset/$filePath")
        }else{
            val localPath = getLocalPath(unitId,imageUri)
            val imageFileResult = getAdFile(unitId, localPath)
            val imageFile = imageFileResult.successValue
            if (imageFileResult.isSuccess() && imageFile != null) {
                Result2.success(imageFile.path)
            } else {
                Result2.empty()
            }
        }
    }

    private suspend fun getIconFilePath(
        unitId: String,
        cachedIconSignature: String?
    ): Result2<String> {
        return if(unitId == OfflineAdConfig.cachedUnitId) {
            val filePath = OfflineAdConfig.instance.defaultIconPath
            Result2.success("file:///android_asset/$filePath")
        }else{
            // resolveCachePath builds the same md5 key as getLocalPath, so an icon saved by
            // saveAdIcon is found here with the same unit and URL.
            val filePath = resolveCachePath(unitId,cachedIconSignature)
            val iconFileResult = getAdFile(unitId, filePath)
            val iconFile = iconFileResult.successValue
            if (iconFileResult.isSuccess() && iconFile != null){
                Result2.success(iconFile.path)
            } else {
                Result2.empty()
            }
        }
    }

    /**
     * Picks a random row and returns its ad if it is under the show limit. Otherwise it retries on
     * a copy without that row. Example: three rows all at the limit recurse with 2, 1, then 0
     * rows, and the last call returns empty.
     */
    private suspend fun checkAdShow(list: List<AdDataModelItem>, type: CacheType): Result2<FlatAdModel> {
        if (list.isEmpty()) {
            offlineAd("$type 缓存类型广告展示次数已用完或无可用的广告")
            return Result2.empty()
        }

        // A null pick from a JSON error, or a null adModel, ends the search with a failure
        // message. The remaining rows are not retried.
        val selectCache = selectRandomCache(list)

        selectCache?.let { cachedAd ->
            val target = cachedAd.adModel
            if (target != null) {
                if (isWithinShowLimit(target)) {
                    offlineAd("获取到${type}类型缓存！")
                    return Result2.success(target)
                } else {
                    offlineAd("$type 广告类型展示:unitId : ${target.unitid} ,素材ID:${target.creative_id}," +
                        "展示次数达到最大值,不予展示.")
                    offlineAd("继续查找🔽")
                    val nextList = list.toMutableList()
                    // Removing the entry at typeIndex shrinks the list by one on each call, which
                    // bounds the recursion depth by the list size.
                    nextList.removeAt(cachedAd.typeIndex)
                    return checkAdShow(nextList, type)
                }
            }
        }

        return Result2.fromMessage("拿不到数据")
    }

    private suspend fun selectRandomCache(list: List<AdDataModelItem>): CachedAd? {
        if (list.isEmpty()) {
            return null
        }

        return try {
            // With one row the index is 0. Otherwise nextInt gives a value from 0 to size - 1, for
            // example 0..3 for four rows.
            val index = if (list.size == 1) 0 else Random.nextInt(list.size)
            val json = if (list.size == 1) list[0].json else list[index].json
            val adModel = jsonConverter.formJson(json, FlatAdModel::class.java)
            CachedAd(index, adModel)
        } catch (exception: Exception) {
            FLog.error(exception)
            null
        }
    }

    /**
     * adType is null when called from checkAdShow, so there the count key is built with a null
     * type.
     */
    private fun isWithinShowLimit(model: FlatAdModel, adType: String? = null): Boolean {
        val creativeId = model.creative_id
        val unitId = model.unitid
        val currentTime = System.currentTimeMillis()
        val maxShowTimes = DataModule.config.offline_zone_show_max_time
        
        if (creativeId == null) {
            return false
        }
        
        val savedTime = PreferUtil.getLong("check_ad_cache_show_max_time", 0L)
        // The window is a fixed 86,400,000 ms from the last reset, not a calendar day. Example: a
        // reset at 23:00 allows the next reset at 23:00 the following day.
        val isDifferentDay = savedTime == 0L || currentTime - savedTime >= 24 * 60 * 60 * 1000
        
        // The first check in a new window resets every count, stores the current time and returns
        // true without reading this creative's count.
        return if (isDifferentDay) {
            resetDailyShowCount()
            PreferUtil.putLong("check_ad_cache_show_max_time", currentTime)
            true  // 首次检查或已过一天，允许展示
        } else {
            val showCount = getShowCount(unitId, creativeId, adType)
            // The check is strict. With a maximum of 3, a count of 2 passes and a count of 3 does
            // not.
            showCount < maxShowTimes
        }
    }

    /**
     * 重置每日展示计数
     */
    private fun resetDailyShowCount() {
        offlineAd("时间：${TimeUtil.nowFormatted()}，当天首次拉取清理广告展示次数")
        
        // 重置离线广告计数
        OfflineAdConfig.instance.offlineUnitIds.forEach { unitId ->
            adDataModelDao.queryByUnitId(unitId).forEach {
                // These keys join unitId and creativeId directly. The built-in ad below uses
                // buildKey instead, once for each of the three type names.
                PreferUtil.putInt("${it.unitId}${it.creativeId}", 0)
            }
        }
        
        // 重置默认广告计数
        OfflineAdConfig.instance.defaultUnitIds.forEach { unitId ->
            adDataModelDao.queryByUnitId(unitId).forEach {
                PreferUtil.putInt("${it.unitId}${it.creativeId}", 0)
            }
        }
        
        // 重置内置默认广告计数
        val cachedUnitId = OfflineAdConfig.cachedUnitId
        val cachedCreativeId = OfflineAdConfig.cachedCreativeId
        PreferUtil.putInt(buildKey(cachedUnitId, cachedCreativeId, "banner"), 0)
        PreferUtil.putInt(buildKey(cachedUnitId, cachedCreativeId, "native"), 0)
        PreferUtil.putInt(buildKey(cachedUnitId, cachedCreativeId, "interstitial"), 0)
    }

    override fun resolveCachePath(unitId: String, cachedIconSignature: String?): String =
        buildCacheKey(unitId, cachedIconSignature)

    /**
     * Example: unitId "u1" with a null key hashes "u1null", because concatenating null adds the
     * text "null". An empty key hashes "u1".
     */
    private fun buildCacheKey(unitId: String, rawKey: String?): String =
        (unitId + rawKey).md5()


    /**
     * Reads the default ad JSON from the flavor, parses it and copies its unit and creative ids
     * into OfflineAdConfig. It returns success(false) when the flavor or JSON is absent, and an
     * error result if parsing throws.
     */
    private fun initDefaultAd(): Result2<Boolean> {
        return try {
            val appContext = CoreModule.appContext
            val defaultJson = FlatProjectFlavors.Companion.create()?.getDefaultInSDKAdJson(appContext)
            if (defaultJson != null) {
                val model = jsonConverter.formJson(defaultJson, FlatAdModel::class.java)
                // A parse that yields null stores null for both ids. The built-in ad's asset paths
                // and count reset then no longer match any unit.
                OfflineAdConfig.cachedUnitId = model?.unitid
                OfflineAdConfig.cachedCreativeId = model?.creative_id
                Result2.success(true)
            } else {
                Result2.success(false)
            }
        }catch (e: Exception){
            FLog.error(e)
            Result2.fromException(e)
        }
    }
}
