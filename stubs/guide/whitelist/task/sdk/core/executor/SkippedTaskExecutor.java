// Stand-in of the whitelist-task SDK's skipped-task executor (guide.whitelist.task.sdk, not on Maven Central): no vendor ROM runs here, so there are no tasks; it counts its runs.
package guide.whitelist.task.sdk.core.executor;

public final class SkippedTaskExecutor {
    public static final SkippedTaskExecutor INSTANCE = new SkippedTaskExecutor();

    public int runs;

    public void execute() {
        runs++;
    }
}
