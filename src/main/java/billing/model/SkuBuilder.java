/*
 * Collects a SKU and builds SkuParams from it, rejecting a null or empty SKU.
 */
package billing.model;

import android.text.TextUtils;

public final class SkuBuilder {

    public String sku;

    public SkuBuilder(SkuBuilderMarker marker) {
    }

    public final SkuBuilder setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public final SkuParams build() {
        // TextUtils.isEmpty is true for both null and "", so either one throws here.
        if (TextUtils.isEmpty(sku)) {
            throw new IllegalArgumentException("SKU must be set.");
        } else {
            return new SkuParams(sku, null, null, 0, null);
        }
    }
}
