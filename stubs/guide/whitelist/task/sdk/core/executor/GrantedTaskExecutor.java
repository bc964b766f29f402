// Stand-in of the whitelist-task SDK's granted-task executor (guide.whitelist.task.sdk, not on Maven Central): no vendor ROM runs here, so there are no tasks; it counts its runs.
package guide.whitelist.task.sdk.core.executor;

public final class GrantedTaskExecutor {
    public static final GrantedTaskExecutor INSTANCE = new GrantedTaskExecutor();

    public int runs;

    public void execute() {
        runs++;
    }
}
