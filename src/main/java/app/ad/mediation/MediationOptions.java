/*
 * Options handed to AdManager.init: a source factory, an optional config URL, a preload flag, an
 * enabled flag and a cache callback. AdManagerImpl gives the factory to every loader and lets a
 * non-empty URL replace the built-in endpoints. It picks the test endpoint when preload is true.
 */
package app.ad.mediation;

import app.ad.mediator.model.AdSourceFactory;

public class MediationOptions {

    public boolean preload = false;

    public String url;

    public AdSourceFactory strategy;

    public boolean enabled;

    public AdCacheConfig callback;

    public AdSourceFactory getStrategy() {
        return strategy;
    }

    public AdCacheConfig getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static final class Builder {
        public boolean preload = false;

        public String url;

        public AdSourceFactory strategy;

        /**
         * The builder defaults enabled to true, while a bare MediationOptions starts with false.
         * No with-method changes it, so built options are enabled unless this public field is
         * assigned before build.
         */
        public boolean enabled = true;

        public AdCacheConfig callback = null;

        public MediationOptions build() {

            MediationOptions options = new MediationOptions();
            options.preload = preload;
            options.url = url;
            options.strategy = strategy;
            options.enabled = enabled;
            options.callback = callback;

            return options;
        }

        public Builder withStrategy(AdSourceFactory factory) {
            this.strategy = factory;
            return this;
        }

        public Builder withCallback(AdCacheConfig callback) {
            this.callback = callback;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

    }

}
