/*
 * Entry point that is initialised with options and then asked for a loader per placement id.
 */
package app.ad.mediation;

import android.content.Context;

public interface AdManager {

    void init(MediationOptions options);

    AdLoader2 getPlacement(Context context, String placementId);

}
