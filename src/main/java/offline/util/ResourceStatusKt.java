/*
 * Predicates that compare a TaskInfo's state string with "ERROR", "START" or "SUCCESS"; only
 * isSuccess accepts a null TaskInfo, for which it returns false.
 */
package offline.util;

import app.download.task2.TaskInfo;
import kotlin.jvm.internal.Intrinsics;

public final class ResourceStatusKt {
    public static final boolean isError(TaskInfo taskInfo) {
        return Intrinsics.areEqual(taskInfo.getState(), "ERROR");
    }

    public static final boolean isStart(TaskInfo taskInfo) {
        return Intrinsics.areEqual(taskInfo.getState(), "START");
    }

    public static final boolean isSuccess(TaskInfo taskInfo) {
        return taskInfo != null && Intrinsics.areEqual(taskInfo.getState(), "SUCCESS");
    }
}
