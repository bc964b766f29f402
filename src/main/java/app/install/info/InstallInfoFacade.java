/*
 * Exposes the install attribution API by delegating every call to a single InstallInfoAggregator.
 */
package app.install.info;

import app.core.base.ServiceLocator;
import com.app.feature.install.api.AttributionCallback;
import com.app.feature.install.api.InstallInfoApi;
import com.app.feature.install.info.source.AttributionInfo;

public class InstallInfoFacade implements InstallInfoApi {
    /**
     * Built when the facade is constructed, so constructing the facade throws
     * IllegalArgumentException if no InstallConfig is registered.
     */
    public final InstallInfoAggregator installInfo = new InstallInfoAggregator();

    public static InstallInfoApi getFacade() {
        // Returns whatever InstallInfoApi the locator holds, which need not be the instance this
        // method is called through.
        return ServiceLocator.get(InstallInfoApi.class);
    }

    @Override
    public void dispatch(AttributionCallback attributionCallback) {
        this.installInfo.dispatch(attributionCallback);
    }

    @Override
    public void dispatchKochava(AttributionCallback attributionCallback) {
        this.installInfo.dispatchKochava(attributionCallback);
    }

    @Override
    public AttributionInfo getInstallInfo() {
        return this.installInfo.getInstallInfo();
    }
}
