/*
 * Type implemented by TrackingLinkRepositoryImpl; it declares no methods.
 */
package app.tracking.link.repository;

public interface TrackingLinkRepository {
}
