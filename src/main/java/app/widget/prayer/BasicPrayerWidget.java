/*
 * Draws the basic prayer widget in three sizes by building RemoteViews and pushing them through
 * AppWidgetManager. The large and medium forms bind a grid to a RemoteViewsService and title it
 * with the Islamic date text. In both, the root click and grid item clicks share one PendingIntent
 * from WidgetIntentHelper. The small form shows one prayer's bitmap, name, formatted time and a
 * progress bar, then calls WidgetUpdateScheduler.scheduleUpdate. Each method overrides a
 * BaseWidgetPrayerHelper hook, and formatTime comes from that base class.
 */
package app.widget.prayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selbelix.R;
import com.selbelix.home_widget.entity.HomeWidgetPrayerEntity;
import com.selbelix.home_widget.service.PrayerLargeGridViewService;
import com.selbelix.home_widget.service.PrayerMediumGridViewService;

import app.widget.size.WidgetSize;
import app.widget.util.WidgetIntentHelper;
import app.homewidget.WidgetUpdateScheduler;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * 普通版本
 * */
public final class BasicPrayerWidget extends BaseWidgetPrayerHelper {
    /**
     * Shared singleton. Each draw call builds a new RemoteViews, so nothing from an earlier draw
     * carries over.
     */
    public static final BasicPrayerWidget instance = new BasicPrayerWidget();

    /**
     * 大号控件
     *
     * @param context            Context
     * @param type               控件类型
     * @param appWidgetId        控件 id
     * @param islamicDateText    伊斯兰历日期文本
     * @param leftOrLastTimeText 剩余或上次时间文本
     * @param location           地点文本
     * @param bgImageRes         背景图片资源
     */
    @Override
    public void drawLargeWidget(@NotNull Context context, @NotNull String type, int appWidgetId, @NotNull String islamicDateText, @NotNull String leftOrLastTimeText, @NotNull String location, @NotNull String bgImageRes, Map<?, ?> args) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(islamicDateText, "islamicDateText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeText, "leftOrLastTimeText");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(bgImageRes, "bgImageRes");

        // Size label forwarded to createPendingIntent together with type, id and the "prayer" tag.
        String widgetSize = WidgetSize.LARGE.getValue();

        // updateAppWidget below replaces the whole view tree, so every view this widget needs must
        // be set within this call.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_prayer_large_01);
        // Grid items come from the service's RemoteViewsFactory; the widget only points the
        // collection view at that service.
        updateViews.setRemoteAdapter(
                R.id.appwidgetPrayerGridView,
                new Intent(context, PrayerLargeGridViewService.class)
        );

        PendingIntent pendingIntent = WidgetIntentHelper.instance.createPendingIntent(
                context,
                widgetSize,
                type,
                appWidgetId,
                "prayer",
                null);

        // 此 Intent 未被使用
        Intent intentTemplate = new Intent();
        intentTemplate.setAction("com.selbelix.home_widget.action.background");
        intentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Collection items cannot carry their own PendingIntent and can only add fill-in extras to
        // a template. The root click uses the same intent without fill-ins.
        updateViews.setPendingIntentTemplate(R.id.appwidgetPrayerGridView, pendingIntent);
        updateViews.setOnClickPendingIntent(R.id.appwidgetPrayerLargeRoot, pendingIntent);
        updateViews.setTextViewText(R.id.appwidgetPrayerTitle, islamicDateText);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Pushed before the data-change notice, so the new adapter binding exists when the grid is
        // asked to reload.
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        // Makes the grid's factory reload its data; without this call the grid can keep showing
        // items from an earlier update.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidgetPrayerGridView);
    }


    /**
     * 中等控件
     *
     * @param context                    Context
     * @param type                       控件类型
     * @param appWidgetId                控件 id
     * @param islamicDateText            伊斯兰历日期文本
     * @param leftOrLastTimeText         剩余或上次时间文本
     * @param leftOrLastTimeTextForSmall 剩余或上次时间文本 for small style
     * @param location                   地点文本
     * @param bgImageRes                 背景图片资源
     */
    @Override
    public void drawMediumWidget(@NotNull Context context, @NotNull String type, int appWidgetId, @NotNull String islamicDateText, @NotNull String leftOrLastTimeText, @NotNull String leftOrLastTimeTextForSmall, @NotNull String location, @NotNull String bgImageRes, Map<?, ?> args) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(islamicDateText, "islamicDateText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeText, "leftOrLastTimeText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeTextForSmall, "leftOrLastTimeTextForSmall");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(bgImageRes, "bgImageRes");

        String widgetSize = WidgetSize.MEDIUM.getValue();

        // Same flow as the large form, but with the medium layout, grid service and root id.
        // Changing one size does not change the other.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_prayer_medium_01);
        updateViews.setRemoteAdapter(
                R.id.appwidgetPrayerGridView,
                new Intent(context, PrayerMediumGridViewService.class)
        );

        PendingIntent pendingIntent = WidgetIntentHelper.instance.createPendingIntent(
                context,
                widgetSize,
                type,
                appWidgetId,
                "prayer",
                null);

        // 此 Intent 未被使用
        Intent intentTemplate = new Intent();
        intentTemplate.setAction("com.selbelix.home_widget.action.background");
        intentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        updateViews.setPendingIntentTemplate(R.id.appwidgetPrayerGridView, pendingIntent);
        updateViews.setOnClickPendingIntent(R.id.appwidgetPrayerMediumRoot, pendingIntent);
        updateViews.setTextViewText(R.id.appwidgetPrayerTitle, islamicDateText);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        // Unlike the small form, neither the medium nor the large form in this class calls
        // scheduleUpdate.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidgetPrayerGridView);
    }


    /**
     * 小号控件
     *
     * @param context                    Context
     * @param type                       控件类型
     * @param appWidgetId                控件 id
     * @param leftOrLastTimeText         剩余或上次时间文本
     * @param leftOrLastTimeTextForSmall 剩余或上次时间文本 for small style
     * @param bitmap                     图片
     * @param prayerEntity               祈祷数据
     * @param bgImageRes                 背景图片资源
     */
    @Override
    public void drawWidget(@NotNull Context context, @NotNull String type, int appWidgetId, @NotNull String leftOrLastTimeText, @NotNull String leftOrLastTimeTextForSmall, @NotNull Bitmap bitmap, @NotNull HomeWidgetPrayerEntity prayerEntity, @NotNull String bgImageRes, Map<?, ?> args) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(leftOrLastTimeText, "leftOrLastTimeText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeTextForSmall, "leftOrLastTimeTextForSmall");
        Intrinsics.checkNotNullParameter(prayerEntity, "prayerEntity");
        Intrinsics.checkNotNullParameter(bgImageRes, "bgImageRes");

        String widgetSize = WidgetSize.SMALL.getValue();

        // This layout has no collection view, so it needs neither a remote adapter nor
        // notifyAppWidgetViewDataChanged.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_prayer_small_01);

        PendingIntent pendingIntent = WidgetIntentHelper.instance.createPendingIntent(
                context,
                widgetSize,
                type,
                appWidgetId,
                "prayer",
                null);
        updateViews.setOnClickPendingIntent(R.id.appwidgetPrayerSmallRoot, pendingIntent);

        updateViews.setImageViewBitmap(R.id.appwidgetPrayerIv, bitmap);
        // getTime is compared with System.currentTimeMillis below, so it holds epoch milliseconds.
        updateViews.setTextViewText(R.id.appwidgetPrayerTime, formatTime(prayerEntity.getTime()));
        updateViews.setTextViewText(R.id.appwidgetPrayerName, prayerEntity.getName());

        // Uses the entity's own fraction as a percent unless the prayer is id 6 or current and its
        // time has already passed; then the bar is full. For example, progress 0.427 on a future
        // prayer gives (int)42.7 = 42, while a current prayer whose time passed an hour ago gives
        // 100.
        int progress = !(prayerEntity.getId() == 6 || prayerEntity.isCurrent()) || System.currentTimeMillis() <= prayerEntity.getTime() ?
                (int)(100 * prayerEntity.getProgress()) : 100;
        // Max is fixed at 100 and indeterminate mode is off, so the value reads as a percentage.
        updateViews.setProgressBar(R.id.appwidgetPrayerProgressBar, 100, progress, false);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);

        // Passes the application context rather than the context given to this method.
        WidgetUpdateScheduler.INSTANCE.scheduleUpdate(context.getApplicationContext());
    }
}
