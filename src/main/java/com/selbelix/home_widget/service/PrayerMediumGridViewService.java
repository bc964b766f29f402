/*
 * Supplies grid rows for a medium home widget from the list that BasicPrayerWidget returns from
 * getPrayersWithoutSunrise. Each MediumGridFactory refreshes its list through loadData in onCreate
 * and onDataSetChanged. getViewAt builds one row per entity with the formatted time, the name, a
 * small icon bitmap, a highlighted background for the current prayer, and a click fill-in that
 * carries the prayer id.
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

import app.widget.prayer.BasicPrayerWidget;
import app.widget.util.WidgetIntentHelper;

public final class PrayerMediumGridViewService extends RemoteViewsService {

    public static final class MediumGridFactory implements RemoteViewsFactory {
        public final Context context;
        public final Intent intent;
        public final ArrayList<HomeWidgetPrayerEntity> prayerEntityList;
        /**
         * Stays 0 when the factory receives a null intent. Otherwise it holds the extra's value,
         * or INVALID_APPWIDGET_ID when the extra is absent. It is only logged here.
         */
        public int appWidgetId;

        public MediumGridFactory(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
            this.prayerEntityList = new ArrayList<>();

            if (intent != null) {
                this.appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            Log.i("GridRemoteViewsFactory", Intrinsics.stringPlus("init called... appWidgetId:", this.appWidgetId));
        }

        public final void loadData() {
            Collection data = BasicPrayerWidget.instance.getPrayersWithoutSunrise();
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

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_item_layout_prayer_medium_01);
            // Out-of-range positions return the bare layout with nothing set.
            if (position < prayerEntityList.size()) {
                HomeWidgetPrayerEntity entity = (HomeWidgetPrayerEntity) prayerEntityList.get(position);
                String formatTime = BasicPrayerWidget.instance.formatTime(entity.getTime());
                // Only an entity flagged current gets the selection drawable. Every other row is
                // explicitly set to the empty background.
                views.setInt(R.id.appwidgetItemPrayerMediumRoot, "setBackgroundResource", entity.isCurrent() ? R.drawable.bg_widget_select_prayer01 : R.drawable.bg_widget_empty);
                views.setTextViewText(R.id.appwidgetItemPrayerTime, formatTime);
                views.setTextViewText(R.id.appwidgetItemPrayerName, entity.getName());

                WidgetIntentHelper intentHelper = WidgetIntentHelper.instance;
                // The icon size is 19 dp converted by dpToPx and truncated by the int cast, so a
                // float such as 49.9 becomes 49. It is then passed to loadIcon with the entity's
                // icon resource.
                int iconSize = (int) intentHelper.dpToPx(context, 19f);
                views.setImageViewBitmap(R.id.appwidgetItemPrayerIv, intentHelper.loadIcon(context, entity.getIconRes(), iconSize));

                // Only the prayerId extra is set here. setOnClickFillInIntent merges it into the
                // collection's pending intent template when the medium root is tapped.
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
        return new MediumGridFactory(this, intent);
    }
}
