/*
 * Data-access contract for saving, finding and deleting TaskThread rows by task key.
 */
package app.download.db;

import java.util.List;

public abstract interface TaskThreadDao {
    public abstract void insertAll(TaskThread... threads);

    List<TaskThread> findByTaskKey(String taskKey);

    void deleteByTaskKey(String taskKey);
}
