/*
 * Routes widget drawing requests to the helper that owns each layout: prayer widgets by their type
 * value, Athkar and dua widgets to fixed helpers. Prayer widgets have two paths. renderWidget
 * draws one stored widget described by a HomeWidgetEntity and first hands the prayer list to the
 * helper with setPrayers. renderPrayerWidget draws a set of ids through updateWidgets via the
 * renderPrayerNN methods. PRAYER03, PRAYER04 and PRAYER05 share one helper, and a type that
 * matches no PRAYER value draws nothing on either path.
 */
package app.homewidget;

import android.content.Context;

import com.selbelix.home_widget.db.HomeWidgetEntity;
import com.selbelix.home_widget.entity.HomeWidgetPrayerEntity;

import app.widget.athkar.HomeWidgetAthkarHelper;
import app.widget.prayer.BaseWidgetPrayerHelper;
import app.widget.prayer.BasicPrayerWidget;
import app.widget.prayer.DetailedPrayerWidget;
import app.widget.prayer.PrayerWidgetUpdater;
import app.content.kind.ContentKind;
import app.homewidget.dua.HomeWidgetDuaHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

/**
 * Central renderer responsible for updating/refreshing available home screen widgets
 * (prayer widgets, Athkar, dua) for the provided appWidgetIds.
 */
public final class WidgetRenderer {

    /**
     * Holds no state; any state belongs to the helper singletons it calls.
     */
    public static final WidgetRenderer INSTANCE = new WidgetRenderer();

    /**
     * Draws the single widget described by homeWidget, taking its id, type and style from the
     * entity rather than from parameters. hijriDateList is the only argument not null-checked, and
     * it is passed through as given.
     */
    public void renderWidget(
            Context context,
            String islamicDateText,
            String leftOrLastTimeText,
            String leftOrLastTimeTextForSmall,
            String location,
            List<HomeWidgetPrayerEntity> prayerList,
            HomeWidgetEntity homeWidget,
            String bgImageRes,
            Map<?, ?> hijriDateList
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(islamicDateText, "islamicDateText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeText, "leftOrLastTimeText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeTextForSmall, "leftOrLastTimeTextForSmall");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(prayerList, "prayerList");
        Intrinsics.checkNotNullParameter(homeWidget, "homeWidget");
        Intrinsics.checkNotNullParameter(bgImageRes, "bgImageRes");

        // One id per call, matching the helpers' updateWidget, which takes a single id where
        // updateWidgets takes an array.
        int id = homeWidget.getId();
        String type = homeWidget.getType();
        String style = homeWidget.getStyle();

        // areEqual compares with equals after a null check, so a null type from the entity matches
        // only a null ContentKind value; an unmatched type falls through and nothing is drawn.
        if (Intrinsics.areEqual(type, ContentKind.PRAYER01.getValue())) {
            BaseWidgetPrayerHelper widgetPrayerHelper = BasicPrayerWidget.instance;
            // setPrayers comes before updateWidget, which takes no prayer list of its own, so the
            // helper draws from the list supplied here.
            widgetPrayerHelper.setPrayers(prayerList, hijriDateList);
            widgetPrayerHelper.updateWidget(
                    context,
                    islamicDateText,
                    leftOrLastTimeText,
                    leftOrLastTimeTextForSmall,
                    location,
                    id,
                    style,
                    type,
                    bgImageRes,
                    hijriDateList
            );
        } else if (Intrinsics.areEqual(type, ContentKind.PRAYER02.getValue())) {
            // Same two-step sequence as the PRAYER01 branch, using the detailed layout's helper.
            BaseWidgetPrayerHelper widgetPrayerHelper = DetailedPrayerWidget.instance;
            widgetPrayerHelper.setPrayers(prayerList, hijriDateList);
            widgetPrayerHelper.updateWidget(
                    context,
                    islamicDateText,
                    leftOrLastTimeText,
                    leftOrLastTimeTextForSmall,
                    location,
                    id,
                    style,
                    type,
                    bgImageRes,
                    hijriDateList
            );
        } else if (Intrinsics.areEqual(type, ContentKind.PRAYER03.getValue())
                || Intrinsics.areEqual(type, ContentKind.PRAYER04.getValue())
                || Intrinsics.areEqual(type, ContentKind.PRAYER05.getValue())) {
            // Three type values share this helper; it receives type among its arguments for
            // whichever of them is being drawn.
            BaseWidgetPrayerHelper widgetPrayerHelper = PrayerWidgetUpdater.INSTANCE;
            widgetPrayerHelper.setPrayers(prayerList, hijriDateList);
            widgetPrayerHelper.updateWidget(
                    context,
                    islamicDateText,
                    leftOrLastTimeText,
                    leftOrLastTimeTextForSmall,
                    location,
                    id,
                    style,
                    type,
                    bgImageRes,
                    hijriDateList
            );
        }
    }

    /**
     * Forwards an Athkar item to its helper unchanged; index and len get no range check here, so
     * for example index 2 with len 5 reaches the helper as is.
     */
    public void showWidget(
            Context context,
            String style,
            String type,
            int[] appWidgetIds,
            String text,
            String imageRes,
            int index,
            int len
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(imageRes, "imageRes");

        HomeWidgetAthkarHelper widgetHelper = HomeWidgetAthkarHelper.INSTANCE;
        widgetHelper.updateWidget(
                context,
                style,
                type,
                appWidgetIds,
                text,
                imageRes,
                index,
                len
        );
    }

    /**
     * Dua counterpart of showWidget; dupColor is passed through as a plain int without checks.
     */
    public void showDuaWidget(
            Context context,
            String style,
            String type,
            int[] appWidgetIds,
            String duaText,
            String imageRes,
            int dupColor
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        Intrinsics.checkNotNullParameter(duaText, "duaText");
        Intrinsics.checkNotNullParameter(imageRes, "imageRes");

        HomeWidgetDuaHelper widgetHelper = HomeWidgetDuaHelper.INSTANCE;
        widgetHelper.updateWidget(
                context,
                style,
                type,
                appWidgetIds,
                duaText,
                imageRes,
                dupColor
        );
    }

    /**
     * Array-based entry for prayer widgets. It dispatches on type like renderWidget but passes
     * prayerList straight to the helpers' updateWidgets instead of through setPrayers, and it
     * covers all appWidgetIds at once.
     */
    public void renderPrayerWidget(
            Context context,
            String style,
            String type,
            int[] appWidgetIds,
            String islamicDateText,
            String leftOrLastTimeText,
            String leftOrLastTimeTextForSmall,
            String location,
            String bgImageRes,
            List<HomeWidgetPrayerEntity> prayerList,
            Map<?, ?> hijriDateList
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        Intrinsics.checkNotNullParameter(islamicDateText, "islamicDateText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeText, "leftOrLastTimeText");
        Intrinsics.checkNotNullParameter(leftOrLastTimeTextForSmall, "leftOrLastTimeTextForSmall");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(bgImageRes, "bgImageRes");
        Intrinsics.checkNotNullParameter(prayerList, "prayerList");

        // Only the PRAYER02 branch forwards leftOrLastTimeTextForSmall; the other branches drop
        // it, and their renderPrayerNN methods pass an empty string in its place.
        if (Intrinsics.areEqual(type, ContentKind.PRAYER01.getValue())) {
            renderPrayer01(
                    context,
                    style,
                    type,
                    appWidgetIds,
                    islamicDateText,
                    leftOrLastTimeText,
                    location,
                    bgImageRes,
                    prayerList,
                    hijriDateList
            );
        } else if (Intrinsics.areEqual(type, ContentKind.PRAYER02.getValue())) {
            renderPrayer02(
                    context,
                    style,
                    type,
                    appWidgetIds,
                    islamicDateText,
                    leftOrLastTimeText,
                    leftOrLastTimeTextForSmall,
                    location,
                    bgImageRes,
                    prayerList,
                    hijriDateList
            );
        } else if (Intrinsics.areEqual(type, ContentKind.PRAYER03.getValue())
                || Intrinsics.areEqual(type, ContentKind.PRAYER04.getValue())
                || Intrinsics.areEqual(type, ContentKind.PRAYER05.getValue())) {
            renderPrayer03(
                    context,
                    style,
                    type,
                    appWidgetIds,
                    islamicDateText,
                    leftOrLastTimeText,
                    location,
                    bgImageRes,
                    prayerList,
                    hijriDateList
            );
        }
    }

    /**
     * Basic layout; the small-size text argument is the empty string here.
     */
    public void renderPrayer01(
            Context context,
            String style,
            String type,
            int[] appWidgetIds,
            String islamicDateText,
            String leftOrLastTimeText,
            String location,
            String bgImageRes,
            List<HomeWidgetPrayerEntity> prayerList,
            Map<?, ?> hijriDateList
    ) {
        BaseWidgetPrayerHelper widget = BasicPrayerWidget.instance;
        widget.updateWidgets(
                context,
                style,
                type,
                appWidgetIds,
                islamicDateText,
                leftOrLastTimeText,
                "",
                location,
                bgImageRes,
                prayerList,
                hijriDateList
        );
    }

    /**
     * Detailed layout; this is the only path that forwards leftOrLastTimeTextForSmall to a helper.
     */
    public void renderPrayer02(
            Context context,
            String style,
            String type,
            int[] appWidgetIds,
            String islamicDateText,
            String leftOrLastTimeText,
            String leftOrLastTimeTextForSmall,
            String location,
            String bgImageRes,
            List<HomeWidgetPrayerEntity> prayerList,
            Map<?, ?> hijriDateList
    ) {
        BaseWidgetPrayerHelper widget = DetailedPrayerWidget.instance;
        widget.updateWidgets(
                context,
                style,
                type,
                appWidgetIds,
                islamicDateText,
                leftOrLastTimeText,
                leftOrLastTimeTextForSmall,
                location,
                bgImageRes,
                prayerList,
                hijriDateList
        );
    }

    /**
     * Shared by PRAYER03 to PRAYER05; type is forwarded so the helper is told which one it draws,
     * and the small-size text is empty.
     */
    public void renderPrayer03(
            Context context,
            String style,
            String type,
            int[] appWidgetIds,
            String islamicDateText,
            String leftOrLastTimeText,
            String location,
            String bgImageRes,
            List<HomeWidgetPrayerEntity> prayerList,
            Map<?, ?> hijriDateList
    ) {
        BaseWidgetPrayerHelper widget = PrayerWidgetUpdater.INSTANCE;
        widget.updateWidgets(
                context,
                style,
                type,
                appWidgetIds,
                islamicDateText,
                leftOrLastTimeText,
                "",
                location,
                bgImageRes,
                prayerList,
                hijriDateList
        );
    }
}
