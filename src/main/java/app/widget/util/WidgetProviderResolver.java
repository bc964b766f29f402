/*
 * Maps a size style string to the widget provider class that serves it. Small, medium and large
 * each select their own provider, and any other string falls back to SmallHomeWidgetProvider,
 * matching the small-layout fallback in EmptyWidgetUtils.
 */
package app.widget.util;

import com.selbelix.home_widget.receiver.LargeHomeWidgetProvider;
import com.selbelix.home_widget.receiver.MediumHomeWidgetProvider;
import com.selbelix.home_widget.receiver.SmallHomeWidgetProvider;

import kotlin.jvm.internal.Intrinsics;

import app.widget.size.WidgetSize;

public final class WidgetProviderResolver {

    public final static WidgetProviderResolver instance = new WidgetProviderResolver();

    public final Class<?> getProviderClass(String style) {
        Intrinsics.checkNotNullParameter(style, "style");
        // This default covers unknown styles, so the method never returns null.
        Class<?> widgetProviderClass = SmallHomeWidgetProvider.class;

        if (Intrinsics.areEqual(style, WidgetSize.SMALL.getValue())) {
            widgetProviderClass = SmallHomeWidgetProvider.class;
        } else if (Intrinsics.areEqual(style, WidgetSize.MEDIUM.getValue())) {
            widgetProviderClass = MediumHomeWidgetProvider.class;
        } else if (Intrinsics.areEqual(style, WidgetSize.LARGE.getValue())) {
            widgetProviderClass = LargeHomeWidgetProvider.class;
        }

        return widgetProviderClass;
    }
}
