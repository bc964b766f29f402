/*
 * Home widget provider that differs from its HomeWidgetProvider base only by reporting the value
 * of WidgetSize.MEDIUM as its style.
 */
package com.selbelix.home_widget.receiver;

import app.widget.provider.HomeWidgetProvider;
import app.widget.size.WidgetSize;

/**
 * 类描述：中尺寸
 */
public final class MediumHomeWidgetProvider extends HomeWidgetProvider {
    @Override
    public String getWidgetStyle() {
        return WidgetSize.MEDIUM.getValue();
    }
}
