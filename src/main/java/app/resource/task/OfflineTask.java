package app.resource.task;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * 离线资源任务
 *
 */
public interface OfflineTask {
    /**
     * 执行该任务
     */
    Object run(Continuation<? super Unit> continuation);
}
