// Stand-in for the Huawei Ads install referrer (HMS): answers from settings read at connect time:
// -Dstub.hms.installreferrer=REFERRER (unset: the service is unavailable), -Dstub.hms.installreferrer.click and
// -Dstub.hms.installreferrer.install (seconds). The listener is told on the main looper, as the service would.
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
    }

    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        final boolean has = System.getProperty("stub.hms.installreferrer") != null;
        connected = has;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(
                has ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE));
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        return new ReferrerDetails(System.getProperty("stub.hms.installreferrer"),
                Long.getLong("stub.hms.installreferrer.click", 0L), Long.getLong("stub.hms.installreferrer.install", 0L));
    }

    public void endConnection() {
        connected = false;
    }
}
