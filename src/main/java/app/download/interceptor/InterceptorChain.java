/*
 * Passes a task's finished file through the post-processors configured in DownloadSettings, one
 * index per step. Each proceed call builds the next chain with index plus one and hands it to the
 * processor at the current index, which decides whether to call it. A processor that calls proceed
 * first therefore works on the output of the processors after it.
 */
package app.download.interceptor;

import app.download.core.DownloadSettings;
import app.download.task2.FilePostProcessor;
import app.download.task2.TaskInfo;

import com.sylalor.download.exception.DownloadFileException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

/**
 * 下载拦截器链路
 */
public final class InterceptorChain {
    public final int index;
    public final TaskInfo taskInfo;
    public final List<FilePostProcessor> interceptors;

    public InterceptorChain(int index, TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(taskInfo, "taskInfo");
        this.index = index;
        this.taskInfo = taskInfo;
        // 拦截器列表
        DownloadSettings settings = DownloadSettings.INSTANCE;
        // The processor list is read from the settings each time a chain is built.
        this.interceptors = settings.getDownloadInterceptors();
    }

    /**
     * 获得任务信息
     *
     * @return 任务信息
     */
    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    /**
     * 执行拦截
     *
     * @return File
     */
    public File proceed() throws DownloadFileException {
        // 递归调用
        InterceptorChain interceptor = new InterceptorChain(index + 1, taskInfo);
        // 获取拦截器
        FilePostProcessor current = interceptors.get(index);
        // 拦截处理
        return current.process(interceptor);
    }

    /**
     * 默认参数构造：掩码位 1 时 index 默认为 0
     */
    public InterceptorChain(int index, TaskInfo taskInfo, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : index, taskInfo);
    }
}
