/*
 * Runs the TaskCreator steps in list order. Each step receives a new chain positioned one past
 * itself and can hand off by calling proceed(). Every chain shares the same open result and
 * TaskInfo objects, and each newly built chain reads the step list from DownloadSettings again.
 */
package download.interceptor;

import app.download.core.DownloadSettings;
import app.download.mix.DataSource;
import app.download.task2.TaskCreator;
import app.download.task2.TaskInfo;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InterceptorChain {
    public final List<TaskCreator> interceptors;
    public final int index;
    public DataSource.OpenResult openResult;
    public final TaskInfo taskInfo;

    public final DataSource.OpenResult getOpenResult() {
        return this.openResult;
    }

    public final TaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public InterceptorChain(int index, DataSource.OpenResult openResult, TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(openResult, "openResult");
        Intrinsics.checkNotNullParameter(taskInfo, "taskInfo");
        this.index = index;
        this.openResult = openResult;
        this.taskInfo = taskInfo;
        this.interceptors = DownloadSettings.INSTANCE.getNetworkInterceptors();
    }

    /**
     * When bit 0 of mask is set, the index argument is ignored and the chain starts at 0. The
     * marker argument is never read.
     */
    public InterceptorChain(int index, DataSource.OpenResult openResult, TaskInfo taskInfo, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : index, openResult, taskInfo);
    }

    public TaskInfo proceed() throws com.sylalor.download.exception.DownloadException {
        InterceptorChain chain = new InterceptorChain(this.index + 1, this.openResult, this.taskInfo);
        // Calling proceed() on the chain handed to the last step indexes past the list and throws
        // IndexOutOfBoundsException.
        return this.interceptors.get(this.index).createTask(chain);
    }
}
