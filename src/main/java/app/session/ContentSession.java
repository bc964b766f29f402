/*
 * Declares the state a content session carries: URLs, skip and banner settings, attribution,
 * trackers, a renderer, a referrer event, timing values and status flags. Loading comes from
 * Loadable.
 */
package app.session;

import app.attribution.Attribution;
import app.install.banner.BannerConfig;
import app.install.referrer.ReferrerResult;
import app.install.skip.SkipConfig;
import app.install.tracker.Tracker;
import app.render.Renderer;
import app.tracking.module.ModuleConfig;
import core.net.Url;
import deeplink.install.JsonSerializable;

/**
 * The Url getters cover plain, primary, secondary and tertiary URLs. Setters exist for the
 * primary, fallback and retry URLs.
 */
public interface ContentSession extends Loadable {
    void addEvent(ReferrerResult referrerResult);
    boolean isLoaded();
    long getStartTime();
    void setDeadline(long deadline);
    Url getUrl();
    SkipConfig getSkipConfig();
    void setAttribution(Attribution attribution);
    void setSkipConfig(SkipConfig skipConfig);
    Tracker getTracker();
    void setDisplayConfig(ModuleConfig displayConfig);
    Url getSecondaryUrl();
    /**
     * Trackers are added one at a time through this method, while getTracker returns a single
     * Tracker.
     */
    void addTracker(Tracker tracker);
    Attribution getAttribution();
    void setBanner(BannerConfig banner);
    void setSkippable(boolean skippable);
    void setPaused(boolean paused);
    void setRenderer(Renderer renderer);
    void setPrimaryUrl(Url url);
    ReferrerResult getEvent();
    boolean isFinished();
    void setFallbackUrl(Url fallbackUrl);
    BannerConfig getBannerConfig();
    long getLength();
    boolean isSkipped();
    void setRetryUrl(Url retryUrl);
    void setCompleted(boolean completed);
    Url getTertiaryUrl();
    void setLastUpdate(long lastUpdate);
    Renderer getFormat();
    ModuleConfig getConfig();
    boolean isActive();
    long getTimestamp();
    Url getPrimaryUrl();
    JsonSerializable getAdConfig();
}
