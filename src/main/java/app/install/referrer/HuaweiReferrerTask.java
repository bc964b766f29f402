/*
 * Reads the install referrer from the Huawei referrer client and stores it for later startup
 * steps. execute builds a client under LOCK, starts its connection and leaves the result pending
 * for timeoutSeconds. The listener then either parses the details and publishes a completed
 * result, or sends the failure through finishWithStatus, which publishes a retry after retryDelay
 * while attempts remain. The retryCount and client fields are shared by execute, the listener
 * callbacks and closeClient, with client read and written under LOCK. onComplete saves successful
 * results and announces HuaweiReferrerCompleted, and reset restores the attempt counter.
 */
package app.install.referrer;

import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;
import com.huawei.hms.ads.installreferrer.api.ReferrerDetails;

import java.util.Arrays;

import app.logging.diagnostic.DiagnosticLogger;
import sdk.core.app.config.remote.RemoteConfig;
import sdk.core.app.event.startup.StartupEvent;
import sdk.core.app.tracking.module.TrackingStage;
import sdk.core.base.job.task.api.AsyncExecutor;
import sdk.core.base.job.task.api.AsyncResults;
import sdk.core.base.job.task.api.ScheduleFactory;
import sdk.core.base.job.task.api.Schedule;
import sdk.core.base.job.task.api.TaskPersistence;
import sdk.core.base.job.task.api.Trigger;
import sdk.core.base.log.api.Log;
import sdk.core.base.concurrent.executor.ExecutorType;
import sdk.core.base.util.time.DurationFormat;
import sdk.core.app.task.base.DiskSpaceProbe;
import sdk.core.app.task.base.Task;
import sdk.core.app.task.base.TaskContext;
import sdk.core.app.task.base.TaskNames;

public final class HuaweiReferrerTask
    extends Task<ReferrerResult> {
    public static final String TRACKER_NAME = TaskNames.HUAWEI_REFERRER;
    public static final Log log = DiagnosticLogger.getLogger().logFailure("Tracker", TRACKER_NAME);

    /**
     * Guards client between the thread that connects and the listener callbacks; it is static, so
     * every instance shares it.
     */
    public static final Object LOCK = new Object();
    /**
     * Attempt number, starting at 1 and checked against maxRetries + 1, so with maxRetries 2
     * attempts 1, 2 and 3 are allowed.
     */
    public int retryCount = 1;
    /**
     * Open connection, or null when none is open; closeClient always sets it back to null.
     */
    public InstallReferrerClient client = null;

    public HuaweiReferrerTask() {
        // Registers under TRACKER_NAME with the two listed task names, persistent state and the IO
        // executor.
        super(
            TRACKER_NAME,
            Arrays.asList(TaskNames.SplashClock, TaskNames.REFERRER_DEPENDENCY),
            TaskPersistence.Persistent,
            ExecutorType.IO,
            log
        );
    }

    /**
     * Returns a new task on each call, typed as DiskSpaceProbe.
     */
    public static DiskSpaceProbe create() {
        return new HuaweiReferrerTask();
    }

    /**
     * The listener keeps the context so its failure paths can read remote config when deciding
     * whether to retry.
     */
    public final InstallReferrerStateListener createReferrerListener(final TaskContext context) {
        return new InstallReferrerStateListener() {
            /**
             * Called when the referrer client becomes disconnected.
             */
            @Override
            public void onInstallReferrerServiceDisconnected() {
                log.error("Referrer client disconnected");
                // A disconnection counts as a failed attempt and may schedule a retry.
                finishWithStatus(context, ReferrerStatus.ServiceDisconnected);
            }

            /**
             * Called once the referrer client is setup.
             */
            @Override
            public void onInstallReferrerSetupFinished(int i) {
                try {
                    final ReferrerStatus status = mapSetupStatus(i);
                    log.error("Referrer client setup finished with status " + status);
                    // Only a setup code mapped to Ok goes on to read the referrer; every other
                    // code ends through finishWithStatus.
                    if (status != ReferrerStatus.Ok) {
                        finishWithStatus(context, status);
                        return;
                    }

                    synchronized (LOCK) {
                        // client is null here if closeClient already ran, for example when a
                        // timeout resume closed the connection before this callback arrived.
                        if (client == null) {
                            finishWithStatus(context, ReferrerStatus.MissingDependency);
                            return;
                        }

                        // Reading under LOCK keeps closeClient from clearing client in the middle
                        // of the read.
                        final ReferrerResult result = parseReferrer(client);
                        closeClient();
                        // A failure result returned by parseReferrer is also published as
                        // completed here, without the retry check in finishWithStatus.
                        publish(AsyncResults.<ReferrerResult>completed(result));
                    }
                }
                catch (Throwable ignored) {
                    // Any throwable from the setup path is reported as MissingDependency and goes
                    // through the retry check.
                    log.error("Unable to read the referrer: " + ignored.getMessage());
                    finishWithStatus(context, ReferrerStatus.MissingDependency);
                }
            }
        };
    }

    /**
     * Null details give MissingDependency and an exception gives NoData; otherwise the result
     * carries the raw referrer and both timestamps in seconds.
     */
    public final ReferrerResult parseReferrer(final InstallReferrerClient client) {
        ReferrerDetails details = null;
        try {
            details = client.getInstallReferrer();
            if (details == null) {
                return ReferrerResults.failure(retryCount, getTimestamp(), ReferrerStatus.MissingDependency);
            }
        }
        catch (Throwable ignored) {
            return ReferrerResults.failure(retryCount, getTimestamp(), ReferrerStatus.NoData);
        }

        final String rawReferrer = details.getInstallReferrer();
        final long installBeginTimestampSeconds = details.getInstallBeginTimestampSeconds();
        final long referrerClickTimestampSeconds = details.getReferrerClickTimestampSeconds();

        return ReferrerResults.success(
            retryCount,
            getTimestamp(),
            rawReferrer,
            installBeginTimestampSeconds,
            referrerClickTimestampSeconds
        );
    }

    // Maps the response code of the referrer client setup
    public final ReferrerStatus mapSetupStatus(int status) {
        // For example, code 2 gives FeatureNotSupported, and an unlisted code such as 4 falls to
        // OtherError.
        switch (status) {
            case 1:
                return ReferrerStatus.ServiceUnavailable;
            case -1:
                return ReferrerStatus.ServiceDisconnected;
            case 3:
                return ReferrerStatus.DeveloperError;
            case 2:
                return ReferrerStatus.FeatureNotSupported;
            case 0:
                return ReferrerStatus.Ok;
            default:
                return ReferrerStatus.OtherError;
        }
    }

    public final void finishWithStatus(final TaskContext context,
                                       final ReferrerStatus status) {
        // The client is closed before any result or retry is published.
        closeClient();
        final RemoteConfig config = context.core.init().remoteConfig().get();
        final ReferrerResult result = ReferrerResults.failure(retryCount, getTimestamp(), status);
        // Retries only when the failure status allows it and attempts remain; with maxRetries 2,
        // retryCount 2 becomes 3 and retries, while retryCount 3 completes with the failure.
        if (result.shouldRetry() && retryCount < config.maxRetries() + 1) {
            log.error("Gather failed, retrying in " + DurationFormat.format(config.retryDelay()) + " seconds");
            retryCount += 1;
            publish(AsyncResults.<ReferrerResult>retryAfter(config.retryDelay()));
            return;
        }

        publish(AsyncResults.<ReferrerResult>completed(result));
    }

    @Override
    public AsyncExecutor<ReferrerResult> execute(final TaskContext context, final Trigger trigger) {
        final RemoteConfig config = context.core.init().remoteConfig().get();

        // After a timeout the old client is closed; if attempts are used up the result is
        // TimedOut, otherwise another attempt is counted and a new connection is made.
        if (trigger == Trigger.ResumeAsyncTimeOut) {
            closeClient();
            if (retryCount >= config.maxRetries() + 1) {
                return AsyncResults.completed(ReferrerResults.failure(
                    retryCount,
                    getTimestamp(),
                    ReferrerStatus.TimedOut
                ));
            }

            retryCount += 1;
        }

        try {
            // Holding LOCK until startConnection returns makes a setup callback on another thread
            // wait until client has been assigned.
            synchronized (LOCK) {
                client = InstallReferrerClient
                    .newBuilder(context.host.getContext())
                    .build();

                client.startConnection(createReferrerListener(context));
            }
        }
        catch (Throwable ignored) {
            log.error("Unable to create referrer client: " + ignored.getMessage());
            return AsyncResults.completed(ReferrerResults.failure(
                retryCount,
                getTimestamp(),
                ReferrerStatus.MissingDependency
            ));
        }

        // The result stays pending for config.timeoutSeconds(); the listener supplies it later
        // through publish.
        return AsyncResults.delayed(config.timeoutSeconds());
    }

    @Override
    public void onComplete(final TaskContext context,
                           final ReferrerResult result,
                           final boolean succeeded,
                           final boolean timedOut) {
        // Failed or null results are not stored and no event is published.
        if (succeeded && result != null) {
            context.core.referrerStore().save(result);
            context.events.results().save(result);
            context.events.publish(StartupEvent.HuaweiReferrerCompleted);
        }
    }

    @Override
    public void reset(final TaskContext context) {
        // Restores the first attempt number so a new run gets the full number of retries.
        retryCount = 1;
    }

    @Override
    public Schedule getSchedule(final TaskContext context) {
        return ScheduleFactory.immediate();
    }

    @Override
    public boolean shouldRun(final TaskContext context) {
        // Runs only when remote config is enabled, the install feature is on and no stored result
        // holds a referrer; a stored failure without a referrer lets the task run again.
        if (!context.core.init().remoteConfig().get().isEnabled()) {
            return false;
        }

        if (!context.events.hasFeature(TrackingStage.Install, "huawei_referrer")) {
            return false;
        }

        final ReferrerResult result = context.core.referrerStore().latest();
        if (result == null || !result.hasReferrer()) {
            return true;
        }

        return false;
    }

    public final void closeClient() {
        synchronized (LOCK) {
            // Errors from endConnection are only logged, and client is still cleared afterward.
            try {
                if (client != null) {
                    client.endConnection();
                }
            }
            catch (Throwable ignored) {
                log.error("Unable to close the referrer client: " + ignored.getMessage());
            }

            client = null;
        }
    }
}
