/*
 * Builds SDK service objects from class names looked up at runtime, so callers get them only
 * through the ApkDownloader, ConfigMarker, ErrorReporter, ConfigProvider and ApiClient interfaces.
 * Each factory finds a no-argument constructor, creates an instance and casts it. Any exception
 * along the way is logged and becomes null, including a missing class or a failed cast, so every
 * caller must handle null. The HTTP provider also has its init method invoked before it is
 * returned. Nothing is cached, so each call builds a new object.
 */
package app.util2

import app.net.api.ApiClient
import app.net.api.ApkDownloader
import app.net.api.ConfigMarker
import app.net.api.ConfigProvider
import app.net.api.ErrorReporter
import com.torrono.sdk.core.base.log.FLog

/**
 * Creates SDK components by reflection. Each factory returns null and logs the error
 * when the component cannot be created.
 */
class ComponentRouter {
    fun createDownloader(): ApkDownloader? =
        try {
            Class
                .forName("t.n.a.m.a.b.a")
                .getConstructor()
                .apply {
                    // getConstructor finds only public no-argument constructors. A class without
                    // one throws NoSuchMethodException, which the catch turns into null.
                    isAccessible = true
                }.newInstance() as ApkDownloader
        } catch (e: Exception) {
            FLog.error(e)
            null
        }

    fun createFileManager(): ConfigMarker? =
        try {
            Class
                .forName("t.n.a.o.c.e.a")
                .getConstructor()
                .apply {
                    isAccessible = true
                }.newInstance() as ConfigMarker
        } catch (e: Exception) {
            FLog.error(e)
            null
        }

    fun createErrorCollector(): ErrorReporter? =
        try {
            Class
                .forName("com.torrono.sdk.library.errorcollector.ErrorCollectorImp")
                .getConstructor()
                .apply {
                    isAccessible = true
                }.newInstance() as ErrorReporter
        } catch (e: Exception) {
            FLog.error(e)
            null
        }

    fun createFlatConfig(): ConfigProvider? =
        try {
            Class
                .forName("com.torrono.sdk.core.data.source.config.FlatConfig")
                .getConstructor()
                .apply {
                    isAccessible = true
                }.newInstance() as ConfigProvider
        } catch (e: Exception) {
            FLog.error(e)
            null
        }

    fun createHttpProvider(): ApiClient? =
        try {
            val providerClass = Class.forName("com.torrono.sdk.core.data.network.HttpProviderImp")
            val provider =
                providerClass
                    .getConstructor()
                    .apply {
                        isAccessible = true
                    }.newInstance()
            // The provider must be initialised before use.
            providerClass
                .getDeclaredMethod("init")
                .apply {
                    isAccessible = true
                }.invoke(provider)
            provider as ApiClient
        } catch (e: Exception) {
            FLog.error(e)
            null
        }

    companion object {
        @JvmField val instance = ComponentRouter()
    }
}
