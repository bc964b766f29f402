package app.service.execution;

import android.content.Context;
import android.content.SharedPreferences;

import app.service.AndroidServicePlugin;
import base.AppContext;

/**
 * Runs the pre-execute Dart callback, when one was saved by setPreExecuteCallback, as an
 * execution in the background isolate (tag "_pre_execute").
 */
public final class PreExecuteRunner {
    public static final String TAG = "_pre_execute";

    public static boolean runPreExecute() {
        Context context = AppContext.get();
        if (context == null) {
            return false;
        }
        AndroidServicePlugin.Companion helper = AndroidServicePlugin.Companion;
        SharedPreferences prefs = context.getSharedPreferences(helper.getCACHE_NAME(), Context.MODE_PRIVATE);
        long handle = prefs.getLong(helper.getCALLBACK_PRE_EXECUTE_HANDLER_KEY(), 0L);
        if (handle == 0L) {
            return false;
        }
        helper.sendExecution(context, handle, TAG, null);
        return true;
    }
}
