/*
 * Launches settings or app pages described by PageDetailModel entries, and reads JSON text from
 * assets. launchPageDetails first tries each model's explicit activity through launchActivity,
 * then optionally each model's package launcher through launchPackage, and last a generic settings
 * screen chosen by lastType. It returns which stage succeeded as a LaunchResultType, and
 * launchPageDetails$default fills in default arguments from a bit mask before delegating.
 * readAssetText and isValidJson are independent helpers for loading an asset and testing whether
 * text parses as a JSON object or array. Every launch helper adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.selbelix.keepalive.model.LaunchResultType;
import com.selbelix.keepalive.model.PageDetailModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SportSettingUtils {
    public static final SportSettingUtils INSTANCE = new SportSettingUtils();

    /**
     * Bit 4 of mask replaces launchPackageFallback with true, and bit 8 replaces lastType with
     * "DETAILS_SETTINGS". Other bits and marker are ignored. For example, mask 12 overrides both,
     * while mask 4 keeps the caller's lastType.
     */
    public static LaunchResultType launchPageDetails$default(Context context, List list, boolean launchPackageFallback, String lastType, int mask, Object marker) {
        if ((mask & 4) != 0) {
            launchPackageFallback = true;
        }
        if ((mask & 8) != 0) {
            lastType = "DETAILS_SETTINGS";
        }
        return launchPageDetails(context, list, launchPackageFallback, lastType);
    }

    /**
     * Returns the whole asset as UTF-8 text, or null when the context or its AssetManager is null.
     * A missing asset makes open throw an IOException to the caller.
     */
    public static final String readAssetText(Context context, String fileName) throws IOException {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        BufferedReader bufferedReader = null;
        if (context != null) {
            AssetManager assets = context.getAssets();
            InputStream inputStream = assets == null ? null : assets.open(fileName);
            if (inputStream != null) {
                Charset charset = Charsets.UTF_8;
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                // An InputStreamReader is never a BufferedReader, so this always wraps it with an
                // 8192-character buffer.
                bufferedReader = (Object) inputStreamReader instanceof BufferedReader ? (BufferedReader) (Object) inputStreamReader : new BufferedReader(inputStreamReader, 8192);
            }
        }
        String text;
        try {
            text = bufferedReader == null ? null : TextStreamsKt.readText(bufferedReader);
        } catch (Throwable e) {
            // The reader is closed on both paths. On failure, any close error is added as
            // suppressed to the original exception, which is rethrown.
            CloseableKt.closeFinally(bufferedReader, e);
            throw e;
        }
        CloseableKt.closeFinally(bufferedReader, null);
        return text;
    }

    /**
     * Accepts text that parses as a JSON object, or else as a JSON array. Anything else, such as a
     * bare number, returns false.
     */
    public static final boolean isValidJson(String test) {
        Intrinsics.checkNotNullParameter(test, "test");
        try {
            new JSONObject(test);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(test);
                return true;
            } catch (JSONException e1) {
                return false;
            }
        }
    }

    public static final void launchActivity(Context context, String packageName, String className, String action, Map<String, ? extends Object> extras, String dataUri) {
        String targetClass;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(className, "className");
        boolean hasData = true;
        if (StringsKt.isBlank(packageName)) {
            Log.i("SportSettingUtils", "launchActivity packageName is empty");
            return;
        }
        // A blank class name falls back to the package's launcher activity, ignoring action,
        // extras and data.
        if (StringsKt.isBlank(className)) {
            launchPackage(context, packageName);
            return;
        }
        boolean hasAction = false;
        // A class name starting with '.' is relative to the package
        if (className.charAt(0) == '.') {
            targetClass = Intrinsics.stringPlus(packageName, className);
        } else {
            targetClass = className;
        }
        // VIEW is the default action, replaced only when a non-blank action is given. setClassName
        // makes the intent explicit either way.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClassName(packageName, targetClass);
        if (action != null && !StringsKt.isBlank(action)) {
            hasAction = true;
        }
        if (hasAction) {
            intent.setAction(action);
        }
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Each extra value is cast to Serializable, so any other value type throws
        // ClassCastException, which launchPageDetails treats as a failed attempt.
        if (extras != null && (!extras.isEmpty())) {
            for (Map.Entry<String, ? extends Object> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        if (dataUri == null || dataUri.length() <= 0) {
            hasData = false;
        }
        if (hasData) {
            intent.setData(Uri.parse(dataUri));
        }
        // Failures from startActivity propagate to the caller; launchPageDetails catches them per
        // model.
        context.startActivity(intent);
    }

    /**
     * The first model whose activity starts wins with LAUNCH_ACTIVITY. Package launchers are tried
     * for LAUNCH_PACKAGE only after every model fails, and only if launchPackageFallback is set. A
     * null or exhausted list falls through to the settings stage.
     */
    public static final LaunchResultType launchPageDetails(Context context, List<PageDetailModel> list, boolean launchPackageFallback, String lastType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(lastType, "lastType");
        if (list != null) {
            for (PageDetailModel model : list) {
                try {
                    launchActivity(context, model.getPkg(), model.getCls(), model.getAction(), model.getExtras(), model.getDataUri());
                    return LaunchResultType.LAUNCH_ACTIVITY;
                } catch (Throwable e) {
                }
            }
            if (launchPackageFallback) {
                for (PageDetailModel model : list) {
                    try {
                        if (launchPackage(context, model.getPkg())) {
                            return LaunchResultType.LAUNCH_PACKAGE;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        // lastType "DETAILS_SETTINGS" opens this app's details page and "SETTINGS" opens the main
        // settings. Success there gives LAUNCH_BASE, while any other lastType or a failed start
        // gives LAUNCH_FAIL.
        return (Intrinsics.areEqual(lastType, "DETAILS_SETTINGS") ? openAppDetailsSettings(context) : Intrinsics.areEqual(lastType, "SETTINGS") ? openSettings(context) : false) ? LaunchResultType.LAUNCH_BASE : LaunchResultType.LAUNCH_FAIL;
    }

    public static final boolean openAppDetailsSettings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Unlike the settings helpers, this does not catch startActivity failures. It returns false
     * only when the package has no launcher intent, for example when it is not installed.
     */
    public static final boolean launchPackage(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(launchIntentForPackage);
        return true;
    }

    public static final boolean openSettings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
