package app.tracking.sdk.job.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.tracking.core.job.action.internal.JobWait;
import app.tracking.core.job.task.internal.JobInput;
import app.tracking.core.job.task.internal.JobResult;
import app.tracking.core.job.task.internal.JobType;

/**
 * Runs the tracker's modules, jobs and actions on one background thread: a module completes once
 * its dependencies have; a job is scheduled then, and runs while it has work; an action holds its
 * work back until its computed wait is over (re-checked when the install queue changes).
 */
public final class JobController {
    public final ModuleContext context;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "tracker-jobs");
        t.setDaemon(true);
        return t;
    });
    private final Set<String> complete = new HashSet<>();
    private final List<BaseModule> waiting = new ArrayList<>();
    private final List<Object[]> held = new ArrayList<>();

    public JobController(ModuleContext context) {
        this.context = context;
        context.session.getInstallQueue().addListener((queue, event) -> thread.execute(this::checkHeld));
    }

    public synchronized boolean isComplete(String name) {
        return complete.contains(name);
    }

    public void add(Factory factory) {
        synchronized (this) {
            waiting.add((BaseModule) factory);
        }
        thread.execute(this::advance);
    }

    /** Marks a module complete (the init, the install state...) and starts what waited on it. */
    public void complete(String name) {
        synchronized (this) {
            complete.add(name);
        }
        thread.execute(this::advance);
    }

    private void advance() {
        List<BaseJob<?>> start = new ArrayList<>();
        synchronized (this) {
            boolean changed = true;
            while (changed) {
                changed = false;
                for (Iterator<BaseModule> it = waiting.iterator(); it.hasNext(); ) {
                    BaseModule m = it.next();
                    if (!complete.containsAll(m.getDependencies())) continue;
                    it.remove();
                    if (m instanceof BaseJob) {
                        start.add((BaseJob<?>) m);
                    } else {
                        complete.add(m.getName());
                        changed = true;
                    }
                }
            }
        }
        for (BaseJob<?> job : start) {
            job.controller = this;
            thread.schedule(() -> run(job), job.schedule(context).getDelayMillis(), TimeUnit.MILLISECONDS);
        }
    }

    void reschedule(BaseJob<?> job) {
        thread.execute(() -> run(job));
    }

    private <T> void run(BaseJob<T> job) {
        if (job.isQueueEmpty(context)) return;
        JobResult<T> result = job.runJob(context, new JobInput(null));
        if (result.isRetry()) {
            thread.schedule(() -> run(job), result.retryAfterMillis, TimeUnit.MILLISECONDS);
            return;
        }
        job.onFinish(context, result.data, false, false);
        if (job.type == JobType.OneShot) {
            complete(job.getName());
        } else if (!job.isQueueEmpty(context)) {
            reschedule(job);
        }
    }

    /** Runs work once the action's wait is over. */
    public void hold(ActionFactory action, Runnable work) {
        synchronized (this) {
            held.add(new Object[]{action, work});
        }
        thread.execute(this::checkHeld);
    }

    private void checkHeld() {
        List<Object[]> now;
        synchronized (this) {
            now = new ArrayList<>(held);
        }
        for (Object[] h : now) {
            ActionFactory action = (ActionFactory) h[0];
            JobWait wait = action.computeDelay(context);
            long delay = wait == null ? 0 : wait.getDelayMillis();
            if (delay == 0) {
                synchronized (this) {
                    if (!held.remove(h)) continue;
                }
                action.prepareAction(context).perform((Runnable) h[1]);
            } else if (delay > 0) {
                thread.schedule(this::checkHeld, delay, TimeUnit.MILLISECONDS);
            }
        }
    }
}
