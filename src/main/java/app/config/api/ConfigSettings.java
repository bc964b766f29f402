/*
 * Immutable, validated settings for the config system, made through Builder. The constructor
 * checks that serverHost and serverPath are non-empty and fetchInterval is positive, throwing
 * AssertionError with the matching message via ConfigIo.require, then copies the builder's values,
 * keeping the application context instead of the given one and defaulting the signature source to
 * a VersionSignature.
 */
package app.config.api;

import android.content.Context;

import app.config.ConfigIo;
import app.config.VersionSignature;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigSettings {
    public final Context context;
    public final long fetchInterval;
    public final FetchListener listener;
    public final int mode;
    public final String serverHost;
    public final String serverPath;
    public final SignatureSource signatureSource;

    public ConfigSettings(Builder builder) {
        boolean z = false;
        // Each require gets the failure condition as a Boolean, so true means invalid; for example
        // setServerHost("") makes the condition true and build() throws "serverHost can't empty!".
        ConfigIo.require(builder.getServerHost() == null || builder.getServerHost().length() == 0, "serverHost can't empty!");
        if (builder.getServerPath() == null || builder.getServerPath().length() == 0) {
            z = true;
        }
        ConfigIo.require(z, "serverPath can't empty!");
        // Example: setFetchInterval(0) throws here while the default of 1800 passes; the message
        // names the unit as seconds.
        ConfigIo.require(builder.getFetchInterval() <= 0, "ConfigSetting fetchIntervalInSeconds need > 0");
        // Storing the application context keeps these long-lived settings from holding an Activity
        // or other short-lived context; the builder's context must be non-null.
        Context applicationContext = builder.getContext().getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "settingBuilder.context.applicationContext");
        this.context = applicationContext;
        String serverHost = builder.getServerHost();
        if (serverHost == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.serverHost = serverHost;
        String serverPath = builder.getServerPath();
        if (serverPath == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.serverPath = serverPath;
        this.fetchInterval = builder.getFetchInterval();
        SignatureSource signatureSource = builder.getSignatureSource();
        // A null source means VersionSignature, built from the application context, so the
        // signature follows the installed versionName.
        this.signatureSource = signatureSource == null ? new VersionSignature(this.context) : signatureSource;
        this.mode = builder.getMode();
        this.listener = builder.getListener();
    }

    public final Context getContext() {
        return this.context;
    }

    public final long getFetchInterval() {
        return this.fetchInterval;
    }

    public final FetchListener getListener() {
        return this.listener;
    }

    public final int getMode() {
        return this.mode;
    }

    public final String getServerHost() {
        return this.serverHost;
    }

    public final String getServerPath() {
        return this.serverPath;
    }

    public final SignatureSource getSignatureSource() {
        return this.signatureSource;
    }

    public static final class Builder {
        public final Context context;
        /**
         * Defaults used when build() runs without the matching setter: a fetch interval of 1800
         * and mode 1; listener and signatureSource stay null unless assigned.
         */
        public long fetchInterval = 1800;
        public FetchListener listener;
        public int mode = 1;
        public String serverHost;
        public String serverPath;
        public SignatureSource signatureSource;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * build() can throw AssertionError; host and path have no defaults, so both setters must
         * be called first.
         */
        public final ConfigSettings build() {
            return new ConfigSettings(this);
        }

        public final Builder setServerHost(String serverHost) {
            this.serverHost = serverHost;
            return this;
        }

        public final Builder setServerPath(String serverPath) {
            this.serverPath = serverPath;
            return this;
        }

        public final Builder setFetchInterval(long fetchInterval) {
            this.fetchInterval = fetchInterval;
            return this;
        }

        public final Context getContext() {
            return this.context;
        }

        public final long getFetchInterval() {
            return this.fetchInterval;
        }

        public final FetchListener getListener() {
            return this.listener;
        }

        public final int getMode() {
            return this.mode;
        }

        public final String getServerHost() {
            return this.serverHost;
        }

        public final String getServerPath() {
            return this.serverPath;
        }

        public final SignatureSource getSignatureSource() {
            return this.signatureSource;
        }

        public final Builder setListener(FetchListener fetchListener) {
            this.listener = fetchListener;
            return this;
        }
    }
}
