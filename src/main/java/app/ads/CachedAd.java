package app.ads;

import app.ad.mediator.provider.Ad2;

/**
 * An {@link Ad2} taken from the loader's cache, together with the long value the loader paired with it.
 */
public final class CachedAd {
    public final Ad2 adObject;
    /**
     * Stored exactly as the loader's cache paired it; this class never reads or converts it.
     */
    public final long timestamp;

    public CachedAd(Ad2 adObject, long timestamp) {
        this.adObject = adObject;
        this.timestamp = timestamp;
    }

    public Ad2 getAdObject() {
        return adObject;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
