/*
 * Builds and holds the SDK data layer as lazily created singletons: the Room database and its
 * DAOs, OkHttp clients, Retrofit APIs, repositories, the event upload runner, downloads and the ad
 * cache. Each property is created on first read, and its initializer pulls in whatever it depends
 * on, so declaration order does not matter. Initializers read CoreModule.appContext, sdkConfigure
 * and flatRouter, so CoreModule must be set up before init or any property is touched. One
 * instance each of gson, flatJsonConverter, fileManager and eventTrackQueue is shared by every
 * consumer here.
 */
package com.torrono.sdk.core.data.koin

import android.app.Application
import androidx.room.Room
import app.net.api.ConfigProvider as AdConfig
import app.net.api.ApiClient as HttpProvider
import app.download2.Downloader
import app.download2.FileDownloader as HttpDownloader
import app.database.migration.Migrations
import app.net.http.NetworkClient as NetworkClients
import app.network.interceptor.TrackingInterceptor as CommonNetworkInterceptor
import app.network.interceptor.AdApiInterceptor as ConverterInterceptor
import ad.cache.AdCacheRepository
import ad.cache.AdCacheRepositoryImp as AdCacheRepositoryImpl
import ad.cache.db.dao.CacheDao as AdDataModelDao
import app.cache.config.ConfigRepositoryImpl
import app.config.remote.ConfigApi
import data.eventtrack.EventTrackRepositoryImp as EventTrackRepositoryImpl
import app.event.track.dao.EventTrackDao
import eventtrack.upload.queue.EventTrackQueue
import eventtrack.upload.queue.EventTrackUploadRunner as UploadRunner
import app.tracking.link.dao.TrackingLinkDao
import app.tracking.link.repository.TrackingLinkRepository
import app.tracking.link.repository.TrackingLinkRepositoryImpl
import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.common.abtest.FlatBucketsTest
import com.torrono.sdk.core.data.common.converter.FlatJsonConverter
import com.torrono.sdk.core.data.common.download.FlatDownloadManager
import com.torrono.sdk.core.data.db.AppDatabase
import com.torrono.sdk.core.data.network.FlatFileManager
import com.torrono.sdk.core.data.source.adcache.AdCacheManager
import com.torrono.sdk.core.data.source.adcache.remote.AdInfoApi
import com.torrono.sdk.core.data.source.config.ConfigRepository
import com.torrono.sdk.core.data.source.config.FlatConfig
import com.torrono.sdk.core.data.source.eventtrack.EventTrackRepository
import com.torrono.sdk.core.data.source.eventtrack.remote.EventTrackApi
import com.google.gson.Gson
import okhttp3.OkHttpClient

object DataModule {

    /**
     * Reading these properties forces their dependency chains; for example, uploadRunner creates
     * eventTrackQueue, eventTrackRepository, eventTrackApi, eventTrackDao and appDatabase.
     * fileManager is initialized with the application before adCacheRepository, which receives
     * that same fileManager instance.
     */
    fun init(application: Application) {
        fileManager.init(application)
        uploadRunner.init()

        adCacheRepository.init()
    }

    /**
     * Schema versions 1 to 3 are upgraded through the two migrations; any other version gap
     * rebuilds the database destructively. Failures are logged and rethrown, so the lazy
     * appDatabase stays uninitialized and the next read tries again.
     */
    internal fun initAppDatabase(): AppDatabase {
        return try {
            Room.databaseBuilder(
                CoreModule.appContext.applicationContext, AppDatabase::class.java, "flat.db"
            ).addMigrations(Migrations.MIGRATION_1_2, Migrations.MIGRATION_2_3).fallbackToDestructiveMigration().build()
        } catch (e: Exception) {
            FLog.error(e)
            throw e
        }
    }

    /**
     * This and the next two DAO getters share one pattern: they log and rethrow, so a failed DAO
     * lookup surfaces at the first property read.
     */
    internal fun initEventTrackDao(db: AppDatabase): EventTrackDao {
        return try {
            db.eventTrackDao()
        } catch (e: Exception) {
            FLog.error(e)
            throw e
        }
    }

    internal fun initTrackingLink(db: AppDatabase): TrackingLinkDao {
        return try {
            db.trackingLinkDao()
        } catch (e: Exception) {
            FLog.error(e)
            throw e
        }
    }

    internal fun initAdDataModelDao(db: AppDatabase): AdDataModelDao {
        return try {
            db.cacheDao()
        } catch (e: Exception) {
            FLog.error(e)
            throw e
        }
    }

    /**
     * The network interceptor and the application interceptor are attached at different stages.
     * The application interceptor uses the shared flatJsonConverter, which forces creation of
     * gson.
     */
    internal fun initOkHttpClient(): OkHttpClient {
        val builder = NetworkClients.createClient()
        builder.addNetworkInterceptor(CommonNetworkInterceptor())
        builder.addInterceptor(ConverterInterceptor(flatJsonConverter))
        return builder.build()
    }

    /**
     * A null client yields a null API rather than throwing; event tracking requests go to logUrl,
     * not baseUrl.
     */
    internal fun initEventTrackApi(apiClient: HttpProvider?): EventTrackApi? {
        val url = CoreModule.sdkConfigure.logUrl
        return apiClient?.retrofit(url, EventTrackApi::class.java)
    }

    internal fun initAdInfoApi(apiClient: HttpProvider?): AdInfoApi? {
        val url = CoreModule.sdkConfigure.baseUrl
        return apiClient?.retrofit(url, AdInfoApi::class.java)
    }

    internal fun initEventTrackRepository(
        api: EventTrackApi?,
        dao: EventTrackDao,
        queue: EventTrackQueue
    ): EventTrackRepository {
        // A null api makes the !! throw a NullPointerException, which is logged and rethrown like
        // any other construction failure.
        return try {
            EventTrackRepositoryImpl(api!!, CoreModule.sdkConfigure, dao, queue)
        } catch (e: Exception) {
            FLog.error(e)
            throw e
        }
    }

    internal fun initTrackingLinkRepository(dao: TrackingLinkDao): TrackingLinkRepository {
        return try {
            TrackingLinkRepositoryImpl(dao)
        } catch (e: Exception) {
            FLog.error(e)
            throw e
        }
    }

    /**
     * Reading the three client properties here creates each of them if it does not exist yet.
     */
    internal fun initFlatNet(): NetworkClients {
        return NetworkClients(okHttpClient, okHttpClient302, okHttpClientWithoutInterceptor)
    }

    /**
     * Redirect following is off for plain and SSL redirects, so a 3xx response comes back to the
     * caller unchanged. Each call gets its own InMemoryCookieJar instance.
     */
    internal fun create302OkHttpClient(): OkHttpClient {
        val builder = NetworkClients.createClient()
        builder.followRedirects(false)
        builder.followSslRedirects(false)
        builder.cookieJar(NetworkClients.ClientFactory.InMemoryCookieJar())
        return builder.build()
    }

    /**
     * Starts from createPlainClient, and unlike okHttpClient no interceptors are added here.
     */
    internal fun createOkHttpClientWithoutInterceptor(): OkHttpClient {
        val builder = NetworkClients.createPlainClient()
        builder.followRedirects(false)
        builder.followSslRedirects(false)
        builder.cookieJar(NetworkClients.ClientFactory.InMemoryCookieJar())
        return builder.build()
    }

    val appDatabase by lazy { initAppDatabase() }
    val eventTrackDao by lazy { initEventTrackDao(appDatabase) }
    val trackingLink by lazy { initTrackingLink(appDatabase) }
    val adDataModelDao by lazy { initAdDataModelDao(appDatabase) }
    val okHttpClient by lazy { initOkHttpClient() }
    /**
     * The !! throws if flatRouter has no httpProvider, so the null path inside initEventTrackApi
     * is not reached from here.
     */
    val eventTrackApi by lazy {
        val flatNet = CoreModule.flatRouter.httpProvider
        initEventTrackApi(flatNet!!)
    }
    val adInfoApi by lazy {
        val flatNet = CoreModule.flatRouter.httpProvider
        initAdInfoApi(flatNet!!)
    }
    val eventTrackRepository by lazy {
        initEventTrackRepository(eventTrackApi, eventTrackDao, eventTrackQueue)
    }
    val trackingLinkRepository by lazy { initTrackingLinkRepository(trackingLink) }
    /**
     * The runner and eventTrackRepository receive the same lazily created eventTrackQueue
     * instance.
     */
    val uploadRunner by lazy { UploadRunner(eventTrackQueue, eventTrackRepository) }
    val eventTrackQueue by lazy { EventTrackQueue() }
    val flatNet by lazy { initFlatNet() }
    val okHttpClient302 by lazy { create302OkHttpClient() }
    val okHttpClientWithoutInterceptor by lazy { createOkHttpClientWithoutInterceptor() }
    val fileManager by lazy { FlatFileManager() }
    val downloadManager by lazy { FlatDownloadManager(downloader) }
    /**
     * Downloads reuse okHttpClient, so the same interceptors apply to file requests.
     */
    val downloader: Downloader by lazy { HttpDownloader(okHttpClient) }

    val bucketsTest by lazy { FlatBucketsTest() }

    val configApi by lazy {
        CoreModule.flatRouter.httpProvider!!.retrofit(
            CoreModule.sdkConfigure.baseUrl,
            ConfigApi::class.java
        )
    }
    /**
     * When the router supplies no flatConfig, a default FlatConfig is used; configRepository and
     * adCacheManager share this one instance.
     */
    val config: AdConfig by lazy { CoreModule.flatRouter.flatConfig ?: FlatConfig() }
    val configRepository: ConfigRepository by lazy {
        ConfigRepositoryImpl(
            configApi, flatJsonConverter, config
        )
    }

    val gson by lazy { Gson() }
    val flatJsonConverter by lazy { FlatJsonConverter(gson) }
    /**
     * Reading this property throws if adInfoApi is null, and creates the database, downloader and
     * file manager it needs.
     */
    val adCacheRepository: AdCacheRepository by lazy {
        AdCacheRepositoryImpl(
            CoreModule.appContext,
            adInfoApi!!,
            flatJsonConverter,
            adDataModelDao,
            downloadManager,
            fileManager
        )
    }

    /**
     * Shares config, adCacheRepository, fileManager and flatJsonConverter with the rest of this
     * object, so state held by those instances is common to both.
     */
    val adCacheManager by lazy {
        com.torrono.sdk.core.data.source.adcache.AdCacheManager(
            CoreModule.appContext,
            config,
            adCacheRepository,
            fileManager,
            flatJsonConverter
        )
    }

}
