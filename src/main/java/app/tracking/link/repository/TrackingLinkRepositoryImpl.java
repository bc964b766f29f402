/*
 * Holds the TrackingLinkDao given at construction, where a null argument throws. The class defines
 * no methods beyond its constructor.
 */
package app.tracking.link.repository;

import kotlin.jvm.internal.Intrinsics;

import app.tracking.link.dao.TrackingLinkDao;

public final class TrackingLinkRepositoryImpl implements TrackingLinkRepository {
    public final TrackingLinkDao trackingLinkDao;

    public TrackingLinkRepositoryImpl(TrackingLinkDao trackingLinkDao) {
        Intrinsics.checkNotNullParameter(trackingLinkDao, "trackingLinkDao");
        this.trackingLinkDao = trackingLinkDao;
    }
}
