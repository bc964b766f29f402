// Stand-in of Facebook Audience Network SDK: an ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
    void loadAd();
    void destroy();
    boolean isAdInvalidated();
}
