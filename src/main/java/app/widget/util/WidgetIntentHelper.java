package app.widget.util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import java.util.Map;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class WidgetIntentHelper {

    public final static WidgetIntentHelper instance = new WidgetIntentHelper();

    public final String buildJumpUri(
        String jumpTo,
        String style,
        String type,
        int appWidgetId,
        Map<String, String> args
    ) {
        String jumpUri = "selbelix://dispatch?jump_to=" + jumpTo
                + "&type=" + type
                + "&style=" + style
                + "&appWidgetId=" + appWidgetId;

        if (args != null && !args.isEmpty()) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                String field = entry.getKey();
                String value = entry.getValue();

                // Entries with an empty key or value are dropped. A null key or value throws here
                // because length() is called on it. Order follows the map's iteration order.
                if (field.length() > 0 && value.length() > 0) {
                    jumpUri += ("&" + field + "=" + value);
                }
            }
        }

        return jumpUri;
    }

    /** Kotlin callers leave out the extra args. */
    public final PendingIntent createPendingIntent(Context context, String style, String type, int appWidgetId, String jumpTo) {
        // Passes null args, so only the four fixed query parameters appear.
        return createPendingIntent(context, style, type, appWidgetId, jumpTo, null);
    }

    public final PendingIntent createPendingIntent(
        Context context,
        String style,
        String type,
        int appWidgetId,
        String jumpTo,
        Map<String, String> args
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(jumpTo, "jumpTo");
        // Gives null when the package has no launch intent or the class cannot be loaded.
        Class<?> launcherClass = (Class<?>) resolveLaunchClass(context);
        Intent widgetIntent = new Intent(context, launcherClass);
        widgetIntent.setAction("com.selbelix.home_widget.action.background");
        // The data URI carries the widget id and jump target, so intents for different widgets
        // differ under Intent.filterEquals even though it ignores extras.
        widgetIntent.setData(Uri.parse(buildJumpUri(
            jumpTo,
            style,
            type,
            appWidgetId,
            args
        )));

        widgetIntent.putExtra("style", style);
        // The type is prefixed here: prayer01 gives home_widget_prayer01, and the placeholder's
        // empty type gives home_widget_.
        widgetIntent.putExtra("startType", "home_widget_" + type);
        widgetIntent.putExtra("type", type);
        widgetIntent.putExtra("appWidgetId", appWidgetId);

        // FLAG_IMMUTABLE exists from API 23. FLAG_UPDATE_CURRENT makes an existing matching
        // PendingIntent take the new extras.
        int flags = (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        : PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId,
            widgetIntent,
            flags
        );

        Intrinsics.checkNotNullExpressionValue(pendingIntent, "getActivity(context, appWidgetId, intent, flags)");
        return pendingIntent;
    }

    public final String getWidgetFile(Context context, String icon) {
        // Joins getFilesDir()/download/widgets/<icon> without checking that the file exists. A
        // missing file surfaces as an exception that the loaders catch.
        final String homeWidgetFolder = "/download/widgets";
        String fullPath = (
            context.getFilesDir() + homeWidgetFolder + "/" + icon
        );

        return fullPath;
    }

    public final Bitmap loadIcon(Context context, String icon, int size) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(icon, "icon");
        // The same size is used for width and height, giving a square target.
        Bitmap bitmap = loadScaledIcon(context, icon, size, size);
        return bitmap;
    }

    public final Bitmap loadRoundedIcon(
        Context context,
        String icon,
        int width,
        int height,
        int radius
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(icon, "icon");
        Bitmap circleBitmap = null;

        try {
            String fullPath = getWidgetFile(context, icon);
            // Glide's FutureTarget.get() blocks and must not be called on the main thread.
            // CenterCrop fills width×height first, then corners of radius pixels are rounded.
            circleBitmap = Glide.with(context)
                .asBitmap()
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .load(fullPath)
                .submit(width, height)
                .get();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return circleBitmap;
    }

    public final Bitmap loadScaledIcon(
        Context context,
        String icon,
        int width,
        int height
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(icon, "icon");

        Bitmap bitmap = null;

        try {
            String fullPath = getWidgetFile(context, icon);
            // Uses the same blocking load as loadRoundedIcon, but with no crop or rounding. Any
            // failure yields null.
            bitmap = Glide.with(context)
                .asBitmap()
                .load(fullPath)
                .submit(width, height)
                .get();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Caches the launcher class for the whole process. A failed lookup stores or leaves null, so
     * the lookup is retried on the next call.
     */
    public static Class<?> launcherClass;

    public final Class<?> resolveLaunchClass(Context context) {
        if (launcherClass != null)
            return launcherClass;

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        Intent finderIntent = packageManager.getLaunchIntentForPackage(packageName);
        String className = null;

        if (finderIntent != null) {
            ComponentName componentName = finderIntent.getComponent();

            if (componentName != null) {
                className = componentName.getClassName();
            }
        }

        // If there is no launch intent or it has no component, this returns null without touching
        // the cache.
        if (className == null)
            return null;

        Class<?> result = null;

        try {
            Class<?> clazz = Class.forName(className);
            result = clazz;
        } catch(ClassNotFoundException ex) {
            ex.printStackTrace();
        }

        launcherClass = result;
        return result;
    }

    public final float dpToPx(Context context, float dp) {
        Intrinsics.checkNotNullParameter(context, "context");
        // For example, 16 dp at density 2.0 gives 32.0 px. The result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A single main-dispatcher scope for the process. Nothing shown cancels it, so work launched
     * in it can last as long as the process.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());

    public final CoroutineScope getScope() {
        return scope;
    }
}
