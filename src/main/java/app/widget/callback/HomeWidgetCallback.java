/*
 * Listener contract for home-screen widget events, each tagged with a style string. It covers the
 * widget lifecycle calls (enable, update, options, restore, receive, delete, disable) and a
 * pin-request flow whose outcome arrives as either a timeout or a success.
 */
package app.widget.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface HomeWidgetCallback {
    void onEnabled(@NotNull Context context, @NotNull String style);

    void onUpdate(@NotNull Context context, int[] appWidgetIds, @NotNull String style);

    void onOptionsChanged(@NotNull Context context, Integer appWidgetId, Bundle bundle, @NotNull String style);

    void onRestored(@NotNull Context context, int[] oldAppWidgetIds, int[] newAppWidgetIds, @NotNull String style);

    void onReceive(@NotNull Context context, @NotNull Intent intent, @NotNull String style);

    void onDeleted(@NotNull Context context, int[] appWidgetIds, @NotNull String style);

    void onDisabled(@NotNull Context context, @NotNull String style);

    /**
     * Fired before the pin request's 10-second timeout window starts. The later timeout callback
     * has no Context because it runs from a main-thread Handler post rather than from a widget
     * event.
     */
    void onRequestPinAppWidget(@NotNull Context context, @NotNull String style, @NotNull String type);

    /**
     * requestPinAppWidget 被调用了，但是没有收到任何结果回调
     * */
    void onRequestWidgetTimeout(@NotNull String style, @NotNull String type);

    /**
     * 添加控件成功时会取消 onRequestWidgetTimeout 事件
     * */
    void onRequestWidgetSuccess(@NotNull Context context, @NotNull int[] appWidgetIds, @NotNull String style, @NotNull String type);

    void onWidgetAdded(@NotNull Context context, @NotNull String style, @NotNull String type, @NotNull String appWidgetId);
}
