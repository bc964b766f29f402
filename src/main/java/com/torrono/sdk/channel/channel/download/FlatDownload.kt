/*
 * Declares a suspend contract for downloading an APK and clearing its cache, plus a factory that
 * builds the implementation by reflection. Callers must handle a null result, which comes back
 * both when Constants.ENABLED is true and when loading fails.
 */
package com.torrono.sdk.channel.channel.download

import android.content.Context
import com.torrono.sdk.core.base.log.FLog
import t.n.a.m.constants.Constants
import app.net.model.Result2

interface FlatDownload {

     suspend fun downloadApk(
        context: Context,
        cacheKey: String,
        apkUrl: String,
        onStart: () -> Unit,
        success: () -> Unit,
        onCancel: () -> Unit,
        onFailed: () -> Unit,
        cancel: () -> Unit
    ): Result2<Long>

    suspend fun cleanApkDbCache()

    companion object {
        @Suppress("SwallowedException")
        fun createDownload(): FlatDownload? {
            return try {
                // When ENABLED is true, the log line says APK download is not supported, and no
                // downloader is built.
                if (Constants.ENABLED) {
                    FLog.download("FlatDownload 线上渠道，不支持APK下载")
                    null
                } else {
                    FLog.download("FlatDownload 线下渠道，开始配置APK下载器")
                    // 使用 Class.forName() 动态加载
                    val clazz = Class.forName("com.torrono.sdk.channel.offline.download.FlatApkDownloadImp")
                    val instance = clazz.getConstructor().newInstance()
                    FLog.download("FlatDownload APK下载器配置成功")
                    // A loaded class that does not implement FlatDownload throws
                    // ClassCastException here, which the catch also turns into null.
                    instance as FlatDownload
                }
            } catch (e: Exception) {
                // 记录通用错误
                FLog.error(e)
                // Every failure is logged and then swallowed, so callers cannot tell it apart from
                // the disabled case.
                null
            }
        }
    }
}
