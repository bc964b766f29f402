/*
 * Home widget provider that differs from its HomeWidgetProvider base only by reporting the value
 * of WidgetSize.SMALL as its style.
 */
package com.selbelix.home_widget.receiver;

import app.widget.provider.HomeWidgetProvider;
import app.widget.size.WidgetSize;

/**
 * 类描述：小尺寸
 */
public final class SmallHomeWidgetProvider extends HomeWidgetProvider {
    @Override
    public String getWidgetStyle() {
        return WidgetSize.SMALL.getValue();
    }
}
