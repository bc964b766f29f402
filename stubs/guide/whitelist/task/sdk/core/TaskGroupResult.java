// Stand-in of the whitelist-task SDK's task-group result (guide.whitelist.task.sdk, not on Maven Central): only the default's code.
package guide.whitelist.task.sdk.core;

public final class TaskGroupResult {
    public static final Companion Companion = new Companion();

    private final int code;

    private TaskGroupResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static final class Companion {
        private static final TaskGroupResult DEFAULT = new TaskGroupResult(0);

        public TaskGroupResult getDefault() {
            return DEFAULT;
        }
    }
}
