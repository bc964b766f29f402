/*
 * Supplies grid rows for a large home widget from PrayerWidgetUpdater's remaining prayers, minus
 * the first one. The service creates a Large03GridFactory per request, and onCreate and
 * onDataSetChanged both rebuild its list through loadData. getViewAt then fills each row with the
 * name, the formatted time, a shared title taken from the updater's extras, and a click fill-in
 * with the prayer id.
 */
package com.selbelix.home_widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.selbelix.R;
import com.selbelix.home_widget.entity.HomeWidgetPrayerEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.widget.prayer.BasicPrayerWidget;
import app.widget.prayer.PrayerWidgetUpdater;

public final class PrayerLarge03GridViewService extends RemoteViewsService {

    public static final class Large03GridFactory implements RemoteViewsFactory {
        public final Context context;
        public final Intent intent;
        public final ArrayList<HomeWidgetPrayerEntity> prayerEntityList;
        /**
         * Stays 0 when the factory receives a null intent. Otherwise it holds the extra's value,
         * or INVALID_APPWIDGET_ID when the extra is absent. It is only logged here.
         */
        public int appWidgetId;

        public Large03GridFactory(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
            this.prayerEntityList = new ArrayList<>();

            if (intent != null) {
                this.appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            Log.i("GridRemoteViewsFactory", Intrinsics.stringPlus("init called... appWidgetId:", this.appWidgetId));
        }

        public final void loadData() {
            List<HomeWidgetPrayerEntity> remainingPrayers = PrayerWidgetUpdater.INSTANCE.remainingPrayers();
            List<HomeWidgetPrayerEntity> prayerEntities = remainingPrayers;
            // The first remaining prayer is left out of the grid
            if (!remainingPrayers.isEmpty()) {
                // For example, four remaining prayers give three rows, with remainingPrayers 1 to
                // 3 at positions 0 to 2. A single remaining prayer gives an empty grid.
                prayerEntities = remainingPrayers.subList(1, remainingPrayers.size());
            }

            // The list is cleared on every call, even when the new list is empty, so an empty
            // result empties the grid instead of keeping old rows.
            prayerEntityList.clear();
            prayerEntityList.addAll(prayerEntities);

            Log.i("GridRemoteViewsFactory", "initData called... prayerEntityList size:" + prayerEntityList.size() + ", thread:" + Thread.currentThread().getName());
        }

        @Override
        public int getCount() {
            return prayerEntityList.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Log.i("GridRemoteViewsFactory", "getViewAt called... position:" + position + ", thread:" + Thread.currentThread().getName());

            String extrasStr = null;
            // The title is re-read from the updater's extras for every row. A missing map, a
            // missing key or a non-String value leaves it null.
            Map extras = PrayerWidgetUpdater.INSTANCE.getExtras();
            Object value = extras == null ? null : extras.get("strTime");
            if (value instanceof String) {
                extrasStr = (String) value;
            }

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_item_layout_prayer_large_03);
            // Positions at or past the list size return the bare layout with nothing set.
            if (position < prayerEntityList.size()) {
                HomeWidgetPrayerEntity entity = (HomeWidgetPrayerEntity) prayerEntityList.get(position);
                views.setTextViewText(R.id.appWidgetTvName, entity.getName());
                views.setTextViewText(R.id.appWidgetTvTime, BasicPrayerWidget.instance.formatTime(entity.getTime()));
                views.setTextViewText(R.id.appWidgetTvTitle, extrasStr);

                // Only the prayerId extra is set here. setOnClickFillInIntent merges it into the
                // collection's pending intent template when the row is tapped.
                Intent clickIntent = new Intent();
                clickIntent.putExtra("prayerId", entity.getId());
                views.setOnClickFillInIntent(R.id.appwidgetItemPrayerLargeRoot, clickIntent);
            }

            return views;
        }

        @Override
        public void onCreate() {
            loadData();
        }

        @Override
        public void onDataSetChanged() {
            Log.i("GridRemoteViewsFactory", "onDataSetChanged called...");
            loadData();

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal row indexes, so with hasStableIds true an id identifies a slot, not a
            // particular prayer.
            return (long) position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new Large03GridFactory(this, intent);
    }
}
