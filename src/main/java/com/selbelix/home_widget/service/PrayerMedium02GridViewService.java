/*
 * Supplies grid rows for a medium home widget from the list that DetailedPrayerWidget returns from
 * getPrayersWithoutSunrise. A new Medium02GridFactory is made per request, and loadData fills its
 * list in onCreate and onDataSetChanged. getViewAt maps each entity to a row with the formatted
 * time, the name, the empty background and a click fill-in holding the prayer id.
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
import java.util.Collection;

import app.widget.prayer.DetailedPrayerWidget;

public final class PrayerMedium02GridViewService extends RemoteViewsService {

    public static final class Medium02GridFactory implements RemoteViewsFactory {
        public final Context context;
        public final Intent intent;
        public final ArrayList<HomeWidgetPrayerEntity> prayerEntityList;
        /**
         * Stays 0 when the factory receives a null intent. Otherwise it holds the extra's value,
         * or INVALID_APPWIDGET_ID when the extra is absent. It is only logged here.
         */
        public int appWidgetId;

        public Medium02GridFactory(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
            this.prayerEntityList = new ArrayList<>();

            if (intent != null) {
                this.appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            Log.i("GridRemoteViewsFactory", Intrinsics.stringPlus("init called... appWidgetId:", this.appWidgetId));
        }

        public final void loadData() {
            Collection data = DetailedPrayerWidget.instance.getPrayersWithoutSunrise();
            // An empty source keeps the previous rows, so once the list has been filled it never
            // drops back to zero entries.
            if (!data.isEmpty()) {
                prayerEntityList.clear();
                prayerEntityList.addAll(data);
            }
            Log.i("GridRemoteViewsFactory", "initData called... prayerEntityList size:" + prayerEntityList.size() + ", thread:" + Thread.currentThread().getName());
        }

        @Override
        public int getCount() {
            return prayerEntityList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal row indexes, so with hasStableIds true an id identifies a slot, not a
            // particular prayer.
            return (long) position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Log.i("GridRemoteViewsFactory", "getViewAt called... position:" + position + ", thread:" + Thread.currentThread().getName());

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_item_layout_prayer_medium_02);
            // Out-of-range positions return the bare layout with nothing set.
            if (position < prayerEntityList.size()) {
                HomeWidgetPrayerEntity entity = (HomeWidgetPrayerEntity) prayerEntityList.get(position);
                // Every row gets the same empty background, since this layout has no
                // current-prayer highlight.
                views.setInt(R.id.appwidgetItemPrayerMediumRoot, "setBackgroundResource", R.drawable.bg_widget_empty);
                views.setTextViewText(R.id.appWidgetItemPrayerTime, DetailedPrayerWidget.instance.formatTime(entity.getTime()));
                views.setTextViewText(R.id.appWidgetItemPrayerName, entity.getName());

                // Only the prayerId extra is set here. setOnClickFillInIntent merges it into the
                // collection's pending intent template when the medium root, the same view that
                // got the background, is tapped.
                Intent clickIntent = new Intent();
                clickIntent.putExtra("prayerId", entity.getId());
                views.setOnClickFillInIntent(R.id.appwidgetItemPrayerMediumRoot, clickIntent);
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
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new Medium02GridFactory(this, intent);
    }
}
