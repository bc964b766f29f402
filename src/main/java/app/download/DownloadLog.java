/*
 * Static helpers for the download code: a case-insensitive map lookup, logging under the
 * download_sdk tag, and splitting a list into chunks. Debug output depends on the secure setting;
 * the other levels log on every call.
 */
package app.download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.common.log.Logger;
import app.download.core.DownloadSettings;

public final class DownloadLog {
    public static final String getIgnoreCase(Map<String, String> map, String key) {
        Intrinsics.checkNotNullParameter(map, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        // Linear scan that returns the value of the first key equal to key ignoring case. If keys
        // differ only in case, the map's iteration order picks the winner. Null means no match or
        // a null value.
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (StringsKt.equals(key, next, true)) {
                return map.get(next);
            }
        }
        return null;
    }

    /**
     * 记录调试日志
     */
    public static final void logDebug(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (DownloadSettings.INSTANCE.isSecureEnabled()) {
            Logger.debug("download_sdk", msg);
        }
    }

    /**
     * 记录错误日志
     */
    public static final void logError(String msg) {
        logError(msg, null);
    }

    public static final void logError(String msg, Throwable throwable) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Logger.error("download_sdk", msg, throwable);
    }

    public static final void logWarning(String msg) {
        Logger.warn("download_sdk", msg);
    }

    /**
     * 记录信息日志
     */
    public static final void logInfo(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Logger.info("download_sdk", msg);
    }

    /**
     * 将大集合分割成多个小集合
     */
    public static final <T> List<List<T>> chunked(List<? extends T> list, int size) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList arrayList = new ArrayList();
        // An empty list or a non-positive size yields an empty result instead of an error.
        if (list.isEmpty() || size <= 0) {
            return arrayList;
        }
        // When everything fits in one chunk, that chunk is a copy; in the other branch, chunks are
        // subList views backed by the input list.
        if (list.size() <= size) {
            ArrayList arrayList2 = new ArrayList();
            arrayList2.addAll(list);
            arrayList.add(arrayList2);
        } else {
            // Ceiling of list size over chunk size; for example, 7 items in chunks of 3 gives 2 +
            // 1 = 3 chunks.
            int i = (list.size() % size == 0 ? 0 : 1) + (list.size() / size);
            int i2 = 0;
            while (i2 < i) {
                int i3 = i2 + 1;
                // Every chunk except the last spans size items, and the last ends at list.size(),
                // giving ranges [0,3), [3,6) and [6,7) for the example above.
                arrayList.add(i2 < i - 1 ? list.subList(i2 * size, i3 * size) : list.subList(i2 * size, list.size()));
                i2 = i3;
            }
        }
        return arrayList;
    }
}
