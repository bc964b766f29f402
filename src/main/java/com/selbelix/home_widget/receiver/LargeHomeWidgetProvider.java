/*
 * Home widget provider that differs from its HomeWidgetProvider base only by reporting the value
 * of WidgetSize.LARGE as its style.
 */
package com.selbelix.home_widget.receiver;

import app.widget.provider.HomeWidgetProvider;
import app.widget.size.WidgetSize;

/**
 * 类描述：大尺寸
 */
public final class LargeHomeWidgetProvider extends HomeWidgetProvider {
    @Override
    public String getWidgetStyle() {
        return WidgetSize.LARGE.getValue();
    }
}
