/*
 * Declares the one operation on stored BT resume rows: removing those of a task key.
 */
package app.download.db;

public interface BtResumeDataDao {

    void deleteByTaskKey(String taskKey);
}
