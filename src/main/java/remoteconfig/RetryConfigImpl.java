/*
 * Immutable retry settings of an enabled flag, a retry count, a retry wait and a timeout,
 * converted to and from JSON. fromJson and the no-argument constructor share the defaults enabled,
 * 1, 1.0 and 10.0.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import app.tracking.core.json.internal.JsonObject;
import app.tracking.core.json.internal.JsonObjectApi;
import app.tracking.core.util.internal.TimeUtil;

public final class RetryConfigImpl implements RetryConfig {

    public final boolean enabled;
    public final int retries;
    /**
     * Serialized and parsed but not exposed through RetryConfig, so only code holding
     * RetryConfigImpl can read it.
     */
    public final double retryWait;
    public final double timeout;

    public RetryConfigImpl(boolean enabled,
                           int retries,
                           double retryWait,
                           double timeout) {
        this.enabled = enabled;
        this.retries = retries;
        this.retryWait = retryWait;
        this.timeout = timeout;
    }

    @NonNull
    public static RetryConfig create() {
        return new RetryConfigImpl();
    }

    @NonNull
    public static RetryConfig fromJson(@NonNull JsonObjectApi data) {
        boolean enabled = data.getBoolean("enabled", true);
        int retries = data.getInt("retries", 1);
        double retryWait = data.getDouble("retry_wait", 1.0);
        double timeout = data.getDouble("timeout", 10.0);
        return new RetryConfigImpl(enabled, retries, retryWait, timeout);
    }

    public RetryConfigImpl() {
        enabled = true;
        retries = 1;
        retryWait = 1.0;
        timeout = 10.0;
    }

    @NonNull
    @Override
    public JsonObjectApi toJson() {
        JsonObjectApi data = JsonObject.build();
        data.setBoolean("enabled", enabled);
        // Keys here match the ones fromJson reads, so retry_wait survives a round trip even though
        // the interface hides it.
        data.setInt("retries", retries);
        data.setDouble("retry_wait", retryWait);
        data.setDouble("timeout", timeout);
        return data;
    }

    @Override
    public long getTimeoutMillis() {
        // The timeout is held in seconds and converted on each call; the default 10.0 gives 10,000
        // ms.
        return TimeUtil.secondsDecimalToMillis(timeout);
    }

    @Override
    public int getRetries() {
        return retries;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
