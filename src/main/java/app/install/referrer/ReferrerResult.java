package app.install.referrer;

import sdk.core.base.data.model.Result;

/**
 * Outcome of one referrer read, produced for both successful and failed attempts.
 */
public interface ReferrerResult {
    Result getReferrerDetails();

    boolean isInstallReferrerSet();

    Result getReferrerStatus();

    long getInstallBeginTime();

    /**
     * Returns true if a referrer was read.
     */
    boolean hasReferrer();

    /**
     * Indicates if the read failed but can be retried later.
     */
    boolean shouldRetry();
}
