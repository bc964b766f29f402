/*
 * Type implemented by TrackingLinkDaoImpl; it declares no methods.
 */
package app.tracking.link.dao;

public interface TrackingLinkDao {
}
