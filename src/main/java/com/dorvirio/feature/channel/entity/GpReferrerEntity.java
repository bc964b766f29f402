package com.dorvirio.feature.channel.entity;

/** One install-referrer read: response code, referrer, click and install-begin times (ms). */
public class GpReferrerEntity {
    public final int responseCode;
    public final String referrer;
    public final long clickTime;
    public final long installTime;

    public GpReferrerEntity(int responseCode, String referrer, long clickTime, long installTime) {
        this.responseCode = responseCode;
        this.referrer = referrer;
        this.clickTime = clickTime;
        this.installTime = installTime;
    }
}
