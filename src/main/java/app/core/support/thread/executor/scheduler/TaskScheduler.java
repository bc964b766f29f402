package app.core.support.thread.executor.scheduler;

/** app.util.TaskScheduler under the name these callers import. */
public final class TaskScheduler {
    public static void execute(int kind, Runnable task) { app.util.TaskScheduler.execute(kind, task); }
    public static void execute(Runnable task) { app.util.TaskScheduler.execute(task); }
    public static void schedule(long delay, Runnable task) { app.util.TaskScheduler.schedule(delay, task); }
}
