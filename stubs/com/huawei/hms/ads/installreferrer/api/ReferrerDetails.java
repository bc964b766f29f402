// Stand-in for the Huawei Ads install referrer (HMS): one referrer read.
package com.huawei.hms.ads.installreferrer.api;

public class ReferrerDetails {
    private final String referrer;
    private final long clickSeconds;
    private final long installSeconds;

    ReferrerDetails(String referrer, long clickSeconds, long installSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
    }

    public String getInstallReferrer() { return referrer; }

    public long getReferrerClickTimestampSeconds() { return clickSeconds; }

    public long getInstallBeginTimestampSeconds() { return installSeconds; }
}
