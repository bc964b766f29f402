/*
 * Runs as a CoroutineWorker that stores and refreshes home screen widgets. doWork reads style,
 * type and widget ids from its input data. It fails if style is blank or no ids are given.
 * Otherwise it inserts or updates a record for each id through HomeWidgetDataSource, then calls
 * handleHomeWidget. handleHomeWidget routes by type to the prayer, athkar or dua load call on
 * HomeWidgetReceiverPlugin. For any other type it re-reads each stored record and routes by the
 * saved type's prefix, or shows the empty widget. Any exception in this path ends the work as
 * failure.
 */
package com.selbelix.home_widget.worker

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.homewidget.receiver.HomeWidgetReceiverPlugin
import app.content.kind.ContentKind
import app.homewidget.source.HomeWidgetDataSource
import app.widget.util.EmptyWidgetUtils

class UpdateHomeWidgetWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        try {
            // A missing style or type becomes an empty string. A blank style fails below, while an
            // empty type passes and reaches the per-record branch.
            val style = inputData.getString(STYLE) ?: ""
            val type = inputData.getString(TYPE) ?: ""
            // Missing ids become an empty array, which fails at the isEmpty check.
            val appWidgetIds = inputData.getIntArray(APP_WIDGET_IDS) ?: intArrayOf()

            val thread = Thread.currentThread().name
            
            Log.i(TAG, "doWork called... thread:$thread, style:$style, type:$type, appWidgetIds:${appWidgetIds.contentToString()}")

            if (style.isBlank()) {
                return Result.failure()
            }

            if (appWidgetIds.isEmpty()) {
                return Result.failure()
            }

            val context = applicationContext
            // The fallback branch of handleHomeWidget reads these records back by id, so they are
            // written before it runs.
            appWidgetIds.forEach {
                val entity = HomeWidgetDataSource.loadById(context, it)

                if (entity == null) {
                    HomeWidgetDataSource.insertWidget(context, it, style, type)
                } else {
                    HomeWidgetDataSource.updateWidget(context, entity, style, type)
                }
            }
            return handleHomeWidget(style, type, appWidgetIds)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Result.failure()
    }


    /**
     * Returns success whenever it completes, whichever branch ran.
     */
    private suspend fun handleHomeWidget(style: String, type: String, ids: IntArray): Result {
        val context = applicationContext
        Log.i(TAG, "handleHomeWidget called... style:$style, type:$type")
        // Matches exact ContentKind values. For example, a type equal to
        // ContentKind.PRAYER03.value takes this branch and sends all ids in one call.
        if (type == ContentKind.PRAYER01.value || type == ContentKind.PRAYER02.value || type == ContentKind.PRAYER03.value || type == ContentKind.PRAYER04.value || type == ContentKind.PRAYER05.value) {
            HomeWidgetReceiverPlugin.sendLoadPrayerData(
                context,
                style,
                type,
                ids
            )
        } else if (type == ContentKind.ATHKAR01.value || type == ContentKind.ATHKAR02.value || type == ContentKind.ATHKAR03.value || type == ContentKind.ATHKAR04.value) {
            HomeWidgetReceiverPlugin.sendLoadAthkarData(
                context,
                style,
                type,
                ids
            )
        } else if (type == ContentKind.DUA01.value || type == ContentKind.DUA02.value || type == ContentKind.DUA03.value || type == ContentKind.DUA04.value) {
            HomeWidgetReceiverPlugin.sendLoadDuaData(
                context,
                style,
                type,
                ids
            )
        } else {
            // Any other type, an empty one included, is resolved per id from its stored record.
            ids.forEach {
                val widgetEntity = HomeWidgetDataSource.loadById(context, it)
                val widgetType = widgetEntity?.type ?: ""
                val widgetStyle = widgetEntity?.style  ?: ""
                // A missing record or a blank stored type shows the empty widget, using the input
                // style rather than a stored one.
                if (widgetEntity == null || widgetType.isBlank()) {
                    EmptyWidgetUtils.instance.showWidget(context, style, it)
                } else if (widgetType.isNotBlank()) {
                    // Each id goes alone in a one-element array, with the stored style and type.
                    val allIds = intArrayOf(widgetEntity.id)
                    when {
                        // Here the match is by prefix, not exact value. A stored type that starts
                        // with none of "prayer", "dua" or "athkar" sends nothing.
                        widgetType.startsWith("prayer") -> {
                            HomeWidgetReceiverPlugin.sendLoadPrayerData(
                                context,
                                widgetStyle,
                                widgetType,
                                allIds
                            )
                        }

                        widgetType.startsWith("dua") -> {
                            HomeWidgetReceiverPlugin.sendLoadDuaData(
                                context,
                                widgetStyle,
                                widgetType,
                                allIds
                            )
                        }

                        widgetType.startsWith("athkar") -> {
                            HomeWidgetReceiverPlugin.sendLoadAthkarData(
                                context,
                                widgetStyle,
                                widgetType,
                                allIds
                            )
                        }
                    }
                }
            }
        }

        return Result.success()
    }

    /**
     * These keys name the fields of inputData that doWork reads. TAG labels the log lines.
     */
    companion object {
        private const val STYLE = "style"
        private const val TYPE = "type"
        private const val APP_WIDGET_IDS = "appWidgetIds"
        private const val TAG = "HomeWidgetUpdateWorker"
    }
}
