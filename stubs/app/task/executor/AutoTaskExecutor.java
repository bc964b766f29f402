// Stand-in of the whitelist-task SDK's auto-task executor (not on Maven Central): keeps the delay it is given; no task runs here.
package app.task.executor;

public final class AutoTaskExecutor {
    public static final AutoTaskExecutor INSTANCE = new AutoTaskExecutor();

    public long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
