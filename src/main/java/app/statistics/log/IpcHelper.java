/*
 * Routes log events and flush requests either straight to StatisticsReporter in this process or,
 * through a content provider, to the process that hosts StatisticsProvider. The provider path is
 * used only when the config is in debug mode and the current process is not the provider's
 * process. Process names are looked up once and cached in static flags. Provider calls run on a
 * worker posted through StatisticsUtils and swallow any exception, so a failed delivery is dropped
 * without notice.
 */
package app.statistics.log;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.dorvirio.feature.statistics.inside.StatisticsProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.common.log.Logger;
import app.statistics.Statistics;
import app.stats.utils.StatisticsUtils;

public class IpcHelper {
    
    public static Uri addLogUri;
    public static Uri flushUri;
    public static Context context;
    public static volatile boolean initialized;
    public static boolean isMainProcess;
    public static boolean isStatProcess;
    
    public static Uri getAddLogUri() {
        return addLogUri;
    }
    
    public static ContentValues toContentValues(HashMap map) {
        return mapToContentValues(map);
    }
    
    public static Context getContext() {
        return context;
    }
    
    public static Uri getFlushUri() {
        return flushUri;
    }
    
    /**
     * The context doubles as the done flag: once it is set, later calls return at once.
     * Synchronization keeps two threads from building the URIs at the same time.
     */
    public static synchronized void initUris() {
        if (context != null) {
            return;
        }
        context = Statistics.getContext();
        addLogUri = buildUri(context, "addlog");
        flushUri = buildUri(context, "flush");
    }
    
    
    public static void flush() {
        
        if (!shouldUseIpc()) {
            StatisticsReporter.getInstance().flushPending();
            return;
        }
        
        // The URIs are set before the task is posted, because the task reads them through the
        // getters.
        initUris();
        StatisticsUtils.postToWork(new Runnable() {
            @Override
            public void run() {
                StatisticsUtils.logMessage("--IPC--flush--log");
                try {
                    // The insert carries no values; only the flush path in the URI distinguishes
                    // it from an add-log call.
                    getContext().getContentResolver().insert(getFlushUri(), new ContentValues());
                } catch (Exception e) {
                }
            }
        });
    }
    
    public static ContentValues mapToContentValues(HashMap<String, String> mapWithValues) {
        
        ContentValues contentValues = new ContentValues();
        
        try {
            
            // On API 28 and below, reflection sets the map itself as the private backing field of
            // ContentValues, so no entries are copied.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Field valuesField = ContentValues.class.getDeclaredField("mValues");
                valuesField.setAccessible(true);
                valuesField.set(contentValues, mapWithValues);
            }
        } catch (Exception e) {
            Logger.error("IPCHelper", "getContentValueFromMap error", e);
        }
        
        // This branch runs on newer API levels, or when reflection failed, while the ContentValues
        // is still empty; the entries are then copied one by one. A null or empty map gives empty
        // values.
        if (contentValues.size() == 0 && mapWithValues != null && !mapWithValues.isEmpty()) {
            Iterator iterator = mapWithValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                contentValues.put(entry.getKey(), entry.getValue());
            }
        }
        
        return contentValues;
    }
    
    public static String getStatProviderProcessName(Context context) {
        try {
            ComponentName componentName = new ComponentName(context, StatisticsProvider.class);
            PackageManager packageManager = context.getPackageManager();
            ProviderInfo providerInfo = packageManager.getProviderInfo(componentName, 0);
            return providerInfo.processName;
        } catch (Exception e) {
            Logger.warn("IPCHelper", "getStatProviderProcessName error, " + e.toString());
            e.printStackTrace();
            return "";
        }
    }
    
    public static Uri buildUri(Context context, String method) {
        return Uri.parse("content://" + context.getPackageName() + ".StatisticsProvider/" + method);
    }
    
    public static synchronized void initProcessInfo(Context context) {
        if (initialized) {
            return;
        }
        
        // The name stays unknown when the pid is not found or the lookup throws. The main-process
        // flag then comes out false, so non-debug events from this process are not recorded by
        // LogReporter.
        String processName = "unknown";
        
        try {
            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator iterator = manager.getRunningAppProcesses().iterator();
            
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.warn("IPCHelper", "init process error, " + e.toString());
            e.printStackTrace();
        }
        
        isMainProcess = TextUtils.equals(processName, context.getPackageName());
        isStatProcess = TextUtils.equals(processName, getStatProviderProcessName(context));
        // This flag is set last and under the class lock. Callers check it without locking and
        // then fall into this method, which returns early if another thread has already finished.
        initialized = true;
    }
    
    public static boolean isMainProcessCheck(Context context) {
        if (!initialized) {
            initProcessInfo(context);
        }
        return isMainProcess;
    }
    
    public static boolean isStatProcessCheck(Context context) {
        if (!initialized) {
            initProcessInfo(context);
        }
        return isStatProcess;
    }
    
    public static boolean shouldUseIpc() {
        // IPC is used only in debug mode and only outside the provider's process. Otherwise flush
        // and putLog go straight to StatisticsReporter.
        return Statistics.getConfig().isDebug() && !isStatProcessCheck(Statistics.getContext());
    }
    
    public static void putLog(HashMap<String, String> eventMap, int priority) {
        
        if (!shouldUseIpc()) {
            StatisticsReporter.getInstance().addLog(eventMap, priority);
            return;
        }
        
        initUris();
        StatisticsUtils.postToWork(new Runnable() {
            @Override
            public void run() {
                StatisticsUtils.logMessage("--IPC--put--log");
                // The priority travels as the KEY_LOG_PRIORITY entry. It is written into the
                // caller's own map on the worker thread, just before the insert.
                eventMap.put("KEY_LOG_PRIORITY", String.valueOf(priority));
                try {
                    getContext().getContentResolver().insert(getAddLogUri(), toContentValues(eventMap));
                } catch (Exception e) {
                }
            }
        });
    }
}
