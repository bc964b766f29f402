/*
 * Pairs an ad model with an integer type index; both fields are public and mutable alongside their
 * getters.
 */
package ad.cache;

import com.torrono.sdk.core.data.model.FlatAdModel;

public final class CachedAd {
    public int typeIndex;
    public FlatAdModel adModel;

    public CachedAd(final int typeIndex, final FlatAdModel adModel) {
        this.typeIndex = typeIndex;
        this.adModel = adModel;
    }

    public final FlatAdModel getAdModel() {
        return this.adModel;
    }

    public final int getTypeIndex() {
        return this.typeIndex;
    }
}
