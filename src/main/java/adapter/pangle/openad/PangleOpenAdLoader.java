/*
 * Creates a PangleOpenAd for each load call and starts loading it. A null request gives a null
 * unit id, which loadAd reports as error -10.
 */
package adapter.pangle.openad;

import android.content.Context;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;

public final class PangleOpenAdLoader implements AdLoader2 {
    @Override
    public void load(Context context, AdRequest2 request, AdLoadListener listener) {
        PangleOpenAd openAd = new PangleOpenAd(
                context,
                request != null ? request.getUnitId() : null,
                request,
                listener
        );
        openAd.loadAd();
    }

}
