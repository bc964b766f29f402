/*
 * Creates loaders per network and ad type, and reports provider status.
 */
package app.ad.mediator.model;

public interface AdSourceFactory {
    AdLoader2 createLoader(String network, String type);

    AdStatus getProvider();
}
