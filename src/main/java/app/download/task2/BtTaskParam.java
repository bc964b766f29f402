/*
 * Task parameters for a BT download: a task key and a list of chosen files added on top of the
 * base TaskParam, whose six constructor arguments are all passed as null.
 */
package app.download.task2;

import java.util.List;

/**
 * BT任务参数
 */
public final class BtTaskParam extends TaskParam {
    public String taskKey;
    public List<Object> checkBtFiles;

    public final String getTaskKey() {
        return this.taskKey;
    }

    @Override
    public String toString() {
        return "BtTaskParam(taskKey='" + this.taskKey + "', checkBtFiles=" + this.checkBtFiles + ", baseTaskParam=" + super.toString() + ')';
    }

    protected BtTaskParam() {
        super(null, null, null, null, null, null);
    }
}
