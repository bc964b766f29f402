package ad.cache

import ad.cache.db.dao.AdDataModelItem
import app.net.model.Result2
import com.torrono.sdk.core.data.model.FlatAdModel
import java.io.File

/**
 * Cache of ad models and their image, icon and video files, looked up by unit id and creative id.
 */
interface AdCacheRepository {
    fun init(): Result2<Boolean>

    suspend fun cacheAdImage(model: FlatAdModel): Result2<File?>

    suspend fun cacheAdIcon(model: FlatAdModel): Result2<File?>

    suspend fun cacheAdVideo(model: FlatAdModel): Result2<File?>

    suspend fun cacheAssetFile(unitId: String, key: String, cacheType: CacheType): Result2<File?>

    fun resolveCachePath(unitId: String, cachedIconSignature: String?): String

    suspend fun queryEntries(unitId: String): Result2<List<AdDataModelItem>>

    suspend fun insertEntry(entry: AdDataModelItem?, remainingEntries: List<AdDataModelItem>): Result2<Boolean>

    suspend fun queryAds(unitId: String, params: Map<String, String>? = null): Result2<List<FlatAdModel>?>

    suspend fun getCacheSize(): Long

    fun getCachedPath(unitId: String, url: String?): String

    fun getLocalPath(unitId: String, url: String?): String

    /**
     * The cache lookups report through callbacks: onSuccess gets the local path (a model for
     * loadAdModel), onFailure gets no argument.
     */
    fun loadIconCache(unitId: String, url: String, callback: (String) -> Unit, failCallBack: () -> Unit)

    fun loadCachedVideo(unitId: String, url: String, callback: (String) -> Unit, failCallBack: () -> Unit)

    fun loadImageCache(unitId: String, url: String, callback: (String) -> Unit, failCallBack: () -> Unit)

    fun loadAdModel(adType: String, callback: (FlatAdModel) -> Unit, failCallBack: () -> Unit)
}
