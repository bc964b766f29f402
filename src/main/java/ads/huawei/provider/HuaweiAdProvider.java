/*
 * Creates the Huawei ad factory and hands out loaders for the "huawei" network. If constructing
 * HuaweiAdFactory throws, the exception is swallowed and sdkManager stays null. createLoader then
 * returns null, and getProvider reports the source as inactive with an explanatory message.
 */
package ads.huawei.provider;

import android.content.Context;

import adapter.huawei.HuaweiAdFactory;

import app.ad.mediator.model.AdLoader2;
import app.ad.mediator.model.AdSourceFactory;
import app.ad.mediator.model.AdStatus;

public class HuaweiAdProvider implements AdSourceFactory {
    public HuaweiAdFactory sdkManager;

    public HuaweiAdProvider(Context context) {
        try {
            sdkManager = new HuaweiAdFactory(context);
        } catch (Exception ignored){
        }
    }

    @Override
    public AdLoader2 createLoader(String networkType, String format) {
        AdLoader2 result = null;
        if("huawei".equals(networkType) && sdkManager != null){
            result = sdkManager.createLoader(format);
        }
        return result;
    }

    /** Active once HwAds.init ran without an exception (it starts synchronously). */
    @Override
    public AdStatus getProvider() {
        return new AdStatus(sdkManager != null, sdkManager != null ? "" : "HwAds init failed");
    }
}
