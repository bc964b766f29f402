/*
 * Draws the detailed prayer widget in three sizes through RemoteViews and AppWidgetManager. Each
 * form picks an _orange layout when the prayer it checks is current, or when that prayer is id 6
 * and its end time has passed. The large and medium forms bind a grid service and show a countdown
 * or last-time text, the Islamic date, an optional location and a progress bar. The small form
 * lists up to four other prayers plus the given prayer's name and time. It also splits its
 * countdown text into a time part and a remainder with findTimeText and buildLastText. Every form
 * that draws ends by calling WidgetUpdateScheduler.scheduleUpdate.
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
import com.selbelix.home_widget.service.PrayerLarge02GridViewService;
import com.selbelix.home_widget.service.PrayerMedium02GridViewService;

import app.widget.size.WidgetSize;
import app.widget.util.WidgetIntentHelper;
import app.homewidget.WidgetUpdateScheduler;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

/**
 * 详细版本
 * */
public final class DetailedPrayerWidget extends BaseWidgetPrayerHelper {
    public static final DetailedPrayerWidget instance = new DetailedPrayerWidget();

    @Override
    public void drawLargeWidget(@NotNull Context context, @NotNull String type, int appWidgetId, @NotNull String islamicDateText, @NotNull String leftOrLastTimeText, @NotNull String location, @NotNull String bgImageRes, Map<?, ?> args) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(islamicDateText, "islamicDateText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeText, "leftOrLastTimeText");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(bgImageRes, "bgImageRes");

        // When getCurrentPrayer returns null, nothing is drawn or scheduled, and the widget keeps
        // whatever it showed last.
        HomeWidgetPrayerEntity dataForLastText = getCurrentPrayer();
        if(dataForLastText == null) return;

        boolean isCurrent = dataForLastText.isCurrent();
        // Scales the fraction to a percent and truncates it, so 0.999 gives 99, not 100.
        int progress = (int)(100 * dataForLastText.getProgress());

        // Once id 6 has ended, the bar is forced full and the orange layout is used even if the
        // entity no longer reports current. This check uses getEndTime, whereas the basic widget
        // compares getTime.
        if(dataForLastText.getId() == 6 && System.currentTimeMillis() > dataForLastText.getEndTime()) {
            isCurrent = true;
            progress = 100;
        }

        String widgetSize = WidgetSize.LARGE.getValue();

        // The same calls below run against either layout, so both must contain every view id set
        // here.
        int layout = isCurrent ? R.layout.appwidget_layout_prayer_large_02_orange : R.layout.appwidget_layout_prayer_large_02;
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), layout);
        updateViews.setRemoteAdapter(
                R.id.appwidgetPrayerGridView,
                new Intent(context, PrayerLarge02GridViewService.class)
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
        updateViews.setOnClickPendingIntent(R.id.appwidgetPrayerLargeRoot, pendingIntent);
        // Here the title gets the countdown or last-time text, and the date goes to the calendar
        // view. The basic variant puts the date in the title.
        updateViews.setTextViewText(R.id.appwidgetPrayerTitle, leftOrLastTimeText);
        updateViews.setTextViewText(R.id.appWidgetTextViewCalendar, islamicDateText);

        // An empty location leaves the layout's own text in place instead of setting an empty
        // string.
        if (location.length() > 0) {
            updateViews.setTextViewText(R.id.appWidgetTextViewLocation, location);
        }

        updateViews.setProgressBar(R.id.appWidgetProgressBar, 100, progress, false);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidgetPrayerGridView);

        WidgetUpdateScheduler.INSTANCE.scheduleUpdate(context.getApplicationContext());
    }


    @Override
    public void drawMediumWidget(@NotNull Context context, @NotNull String type, int appWidgetId, @NotNull String islamicDateText, @NotNull String leftOrLastTimeText, @NotNull String leftOrLastTimeTextForSmall, @NotNull String location, @NotNull String bgImageRes, Map<?, ?> args) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(islamicDateText, "islamicDateText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeText, "leftOrLastTimeText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeTextForSmall, "leftOrLastTimeTextForSmall");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(bgImageRes, "bgImageRes");

        // Falls back to the full text when the short form is empty or only whitespace. For
        // example, "   " selects leftOrLastTimeText.
        String useLastText = StringsKt.isBlank(leftOrLastTimeTextForSmall) ? leftOrLastTimeText : leftOrLastTimeTextForSmall;

        // The medium form reads the next prayer while the large form reads the current one, so
        // colour and progress can follow different prayers in the two sizes.
        HomeWidgetPrayerEntity dataForLastText = getNextPrayer();

        boolean isCurrent = dataForLastText.isCurrent();
        int progress = (int)(100 * dataForLastText.getProgress());
        if(dataForLastText.getId() == 6 && System.currentTimeMillis() > dataForLastText.getEndTime()) {
            isCurrent = true;
            progress = 100;
        }

        String widgetSize = WidgetSize.MEDIUM.getValue();

        int layout = isCurrent ? R.layout.appwidget_layout_prayer_medium_02_orange : R.layout.appwidget_layout_prayer_medium_02;
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), layout);
        updateViews.setRemoteAdapter(
                R.id.appwidgetPrayerGridView,
                new Intent(context, PrayerMedium02GridViewService.class)
        );

        PendingIntent pendingIntent = WidgetIntentHelper.instance.createPendingIntent(
                context,
                widgetSize,
                type,
                appWidgetId,
                "prayer",
                null);

        // As in the large form, grid items use the root PendingIntent as their template.
        updateViews.setPendingIntentTemplate(R.id.appwidgetPrayerGridView, pendingIntent);
        updateViews.setOnClickPendingIntent(R.id.appwidgetPrayerMediumRoot, pendingIntent);

        // The picked text goes to the medium layout's own last-time view; no title view is set in
        // this form.
        updateViews.setTextViewText(R.id.appwidgetPrayerLast, useLastText);
        updateViews.setTextViewText(R.id.appWidgetTextViewCalendar, islamicDateText);

        if (location.length() > 0) {
            updateViews.setTextViewText(R.id.appWidgetTextViewLocation, location);
        }

        updateViews.setProgressBar(R.id.appWidgetProgressBar, 100, progress, false);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidgetPrayerGridView);

        WidgetUpdateScheduler.INSTANCE.scheduleUpdate(context.getApplicationContext());
    }


    @Override
    public void drawWidget(@NotNull Context context, @NotNull String type, int appWidgetId, @NotNull String leftOrLastTimeText, @NotNull String leftOrLastTimeTextForSmall, @NotNull Bitmap bitmap, @NotNull HomeWidgetPrayerEntity prayerEntity, @NotNull String bgImageRes, Map<?, ?> args) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(leftOrLastTimeText, "leftOrLastTimeText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeTextForSmall, "leftOrLastTimeTextForSmall");
        Intrinsics.checkNotNullParameter(prayerEntity, "prayerEntity");
        Intrinsics.checkNotNullParameter(bgImageRes, "bgImageRes");

        String useLastText = StringsKt.isBlank(leftOrLastTimeTextForSmall) ? leftOrLastTimeText : leftOrLastTimeTextForSmall;

        // Layout colour follows the next prayer, while the progress value and the id 6 override
        // come from the passed prayerEntity. The two can therefore describe different prayers.
        boolean isCurrent = getNextPrayer().isCurrent();
        int progress = (int)(100 * prayerEntity.getProgress());
        if(prayerEntity.getId() == 6 && System.currentTimeMillis() > prayerEntity.getEndTime()) {
            isCurrent = true;
            progress = 100;
        }

        String widgetSize = WidgetSize.SMALL.getValue();

        int layout = isCurrent ? R.layout.appwidget_layout_prayer_small_02_orange : R.layout.appwidget_layout_prayer_small_02;
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), layout);

        PendingIntent pendingIntent = WidgetIntentHelper.instance.createPendingIntent(
                context,
                widgetSize,
                type,
                appWidgetId,
                "prayer",
                null);
        updateViews.setOnClickPendingIntent(R.id.appwidgetPrayerSmallRoot, pendingIntent);

        // At most four entries are shown, each as name, a space, then formatTime of its time.
        // getOrNull leaves a slot's layout text untouched when the list is shorter, and entries
        // past the fourth are ignored.
        List<HomeWidgetPrayerEntity> allPrayer = getOtherPrayers();

        HomeWidgetPrayerEntity one = CollectionsKt.getOrNull(allPrayer, 0);
        HomeWidgetPrayerEntity two = CollectionsKt.getOrNull(allPrayer, 1);
        HomeWidgetPrayerEntity three = CollectionsKt.getOrNull(allPrayer, 2);
        HomeWidgetPrayerEntity four = CollectionsKt.getOrNull(allPrayer, 3);

        if (one != null) {
            updateViews.setTextViewText(R.id.appWidgetTextView1, one.getName() + " " + instance.formatTime(one.getTime()));
        }

        if (two != null) {
            updateViews.setTextViewText(R.id.appWidgetTextView2, two.getName() + " " + instance.formatTime(two.getTime()));
        }

        if (three != null) {
            updateViews.setTextViewText(R.id.appWidgetTextView3, three.getName() + " " + instance.formatTime(three.getTime()));
        }

        if (four != null) {
            updateViews.setTextViewText(R.id.appWidgetTextView4, four.getName() + " " + instance.formatTime(four.getTime()));
        }

        updateViews.setTextViewText(R.id.appWidgetTextView5, prayerEntity.getName());
        updateViews.setTextViewText(R.id.appWidgetTextView5Time, formatTime(prayerEntity.getTime()));

        // The time view gets only the extracted time, and the last-time view gets the rest of the
        // text with the prayer name removed.
        updateViews.setTextViewText(R.id.appwidgetPrayerTime, findTimeText(useLastText));
        updateViews.setTextViewText(R.id.appwidgetPrayerLast, buildLastText(useLastText, prayerEntity.getName()));

        updateViews.setProgressBar(R.id.appwidgetPrayerProgressBar, 100, progress, false);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);

        // Passes the application context, as every drawing form in this class does.
        WidgetUpdateScheduler.INSTANCE.scheduleUpdate(context.getApplicationContext());
    }


    /**
     * Returns the first run of characters matched by the bracket class, which includes digits and
     * colons, or an empty string when nothing matches. For example, "in 2:05 min" yields "2:05".
     */
    public final String findTimeText(String use) {
        String regex = "[\\d{1}:\\d{1}]+";
        MatchResult matches = new Regex(regex).find(use, 0);
        String find = matches != null ? matches.getValue() : null;
        return find != null ? find :  "";
    }


    /**
     * Case-sensitively removes every occurrence of the found time and then of key, leaving the
     * surrounding spaces. For example, "Isha 01:25 left" with key "Isha" becomes "  left".
     */
    public final String buildLastText(String fullText, String key) {
        String findTimeText = findTimeText(fullText);
        String removeTimeText = StringsKt.replace(fullText, findTimeText, "", false);
        String removeLastText = StringsKt.replace(removeTimeText, key, "", false);
        return removeLastText;
    }


    public final List<HomeWidgetPrayerEntity> getOtherPrayers() {
        List<HomeWidgetPrayerEntity> singlePrayerList = getSinglePrayerList();
        // first throws NoSuchElementException when getSinglePrayerList is empty.
        HomeWidgetPrayerEntity single = CollectionsKt.first(singlePrayerList);
        List<HomeWidgetPrayerEntity> mutablePrayerList = CollectionsKt.toMutableList(getPrayersWithoutSunrise());
        // Works on a new mutable copy, so the source list is unchanged. Only the first element
        // equal to single is removed, and if single is absent the full list is returned.
        mutablePrayerList.remove(single);
        return mutablePrayerList;
    }
}
