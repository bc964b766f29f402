/*
 * Holds only the SKU. The other constructor arguments are accepted but not stored.
 */
package billing.model;

public class SkuParams {

  public final String sku;

  public SkuParams(String sku, String productType, String productKey, int productOffer, SkuParamsMarker marker) {
    this.sku = sku;
  }

  public final String getSku() {
    return this.sku;
  }
}
