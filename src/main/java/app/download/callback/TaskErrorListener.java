/*
 * Receives task events that carry an event type, an error code and a message, either for a list of
 * tasks or for a single task.
 */
package app.download.callback;

import com.dorvirio.file_download.db.TaskEntity;

import java.util.List;

public interface TaskErrorListener {
    void onTasksError(List<TaskEntity> list, int type, int errorCode, String errorMsg);

    void onTaskError(TaskEntity entity, int type, int errorCode, String errorMsg);
}
