/*
 * Gates the app on a per-package level read from an external content provider. At startup it
 * enforces level 0. enforceLevel finds the row whose pkg matches this app's package name and
 * throws when that row's level is lower than the requested one. Levels that pass, are skipped or
 * are bypassed are recorded in the static checkedLevels map, so a level is queried at most once
 * while its entry stays set.
 */
package app.check;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class AppCheckApplication extends Application {
    public static final Companion Companion = new Companion();
    /**
     * Maps a level number to true once enforceLevel has returned for it, whether the level was
     * verified, skipped for a release build or bypassed. A true entry makes later calls for that
     * level return without querying.
     */
    public static final SparseBooleanArray checkedLevels = new SparseBooleanArray();
    public static boolean bypassCheck = false; //绕过所有检查

    @Override
    public void onCreate() {
        super.onCreate();
        // With ignoreForRelease true, a non-debuggable build skips the query here and only records
        // level 0. A debuggable build throws from onCreate if its row is missing or its level is
        // below 0.
        Companion.enforceLevel(getApplicationContext(), true, 0);
    }

    public static final SparseBooleanArray getCheckedLevels() {
        return checkedLevels;
    }

    /**
     * 获取当前是否可以绕过检测
     */
    public static final boolean isBypassed() {
        return bypassCheck;
    }

    public static final class Companion {
        public final boolean isDebuggable( @NotNull Context context) {
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE.
            return (context.getApplicationInfo().flags & 2) != 0;
        }

        public final List<AppInfo> queryAppInfos( @NotNull Context context) {
            // A null cursor yields an empty list, which isLevelAllowed treats as denied.
            Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.demo.provider/app_info"), null, null, null, null);
            List<AppInfo> list = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AppInfo appInfo = AppInfo.Companion.fromCursor(cursor);
                    logError(appInfo.toString());
                    list.add(appInfo);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            return list;
        }

        public final boolean isLevelAllowed( @NotNull Context context, int requestLevel) {
            List<AppInfo> appInfos = this.queryAppInfos(context);
            AppInfo packageAppInfo = null;
            for( AppInfo appInfo: appInfos) {
                if (Intrinsics.areEqual(appInfo.getPkg(), context.getPackageName())) {
                    packageAppInfo = appInfo;
                    break;
                }
            }
            logError("check level=" + requestLevel + " find " + packageAppInfo);

            // No matching row means denied. A row with level 2 allows requests for 0, 1 and 2 but
            // not 3.
            return packageAppInfo != null && packageAppInfo.getLevel() >= requestLevel;
        }

        public final void enforceLevel( @NotNull Context context, boolean ignoreForRelease, int requestLevel) {
            // 检查是否可以绕过
            if( !isBypassed() && !getCheckedLevels().get(requestLevel)) {
                if(!(ignoreForRelease && !isDebuggable(context)) && !isLevelAllowed(context, requestLevel)) {
                    throw new IllegalStateException("not allow running on this devices, contact tester please!");
                }
            }

            // Recorded even when bypassed, so turning bypassCheck off later does not re-check
            // levels already passed through.
            getCheckedLevels().put(requestLevel, true);
        }

        public final void logError( @NotNull String m) {
            Log.e("CheckApp", m);
        }

    }
}
