/*
 * Background work that logs the widget IDs from its input data with the current thread name, then
 * passes them to HomeWidgetDataSource.deleteByIds. It reports failure for missing or empty input
 * or for any thrown exception, and success otherwise.
 */
package com.selbelix.home_widget.worker

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.homewidget.source.HomeWidgetDataSource

class DeleteHomeWidgetWorker(context: Context, params: WorkerParameters) :
  CoroutineWorker(context, params) {
  companion object {
    private const val TAG = "DeleteHomeWidgetWorker"
    private const val APP_WIDGET_IDS = "appWidgetIds"
  }

  override suspend fun doWork(): Result {
    return try {
      // A missing key becomes an empty array, so absent and empty input both fail below.
      val appWidgetIds = inputData.getIntArray(APP_WIDGET_IDS) ?: intArrayOf()
      val currentThreadName = Thread.currentThread().name
      Log.i(
        TAG,
        "doWork called... thread:$currentThreadName,appWidgetIds:${appWidgetIds.contentToString()}"
      )
      if (appWidgetIds.isEmpty()) {
        return Result.failure()
      }
      HomeWidgetDataSource.deleteByIds(applicationContext, appWidgetIds)
      Result.success()
    } catch (e: Exception) {
      e.printStackTrace()
      Result.failure()
    }
  }
}
