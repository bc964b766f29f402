/*
 * Starts one SDK native ad load per request. It creates a NativeAdLoader2 for the request's unit
 * id (null when there is no request). It then attaches a TorroNoLoadListener that turns SDK
 * results into mediator callbacks, and finally calls loadAd.
 */
package app.core.module.ad.flatads.adapter.nativead;

import android.content.Context;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdRequest2;
import app.ad.NativeAdLoader2;

/**
 * TorroNo 原生广告加载器。
 */
public final class TorroNoNativeAdLoader implements AdLoader2 {
    @Override
    public void load(Context context, AdRequest2 adRequest2, AdLoader2.AdLoadListener listener) {
        NativeAdLoader2 nativeAdLoader2 = new NativeAdLoader2(context, adRequest2 == null ? null : adRequest2.getUnitId());
        nativeAdLoader2.setListener(new TorroNoLoadListener(listener, nativeAdLoader2, adRequest2));
        nativeAdLoader2.loadAd();
    }
}
