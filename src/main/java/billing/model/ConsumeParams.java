package billing.model;

/**
 * Params holding a purchase token.
 */
public final class ConsumeParams {

  public String purchaseToken;

  /**
   * Returns a builder instance that can be used to construct a ConsumeParams object.
   */
  public static Builder builder() {
    // The builder ignores its marker argument, so null is passed.
    return new Builder(null);
  }

  /**
   * A builder for {@link ConsumeParams}.
   */
  public static final class Builder {
    public String purchaseToken;

    public Builder(ConsumeBuilderMarker marker) {}

    /**
     * Sets the purchase token.
     */
    public Builder setPurchaseToken(String purchaseToken) {
      this.purchaseToken = purchaseToken;
      return this;
    }

    /**
     * Creates a {@link ConsumeParams} reference. This method will throw
     * IllegalArgumentException if any of the required properties was not set.
     */
    public ConsumeParams build() {
      // Only null is rejected; an empty token still builds, unlike SkuBuilder, which rejects empty
      // SKUs.
      if (purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      ConsumeParams consumeParams = new ConsumeParams(null);
      // The constructor takes only the marker, so the token is set afterwards through the static
      // setter.
      ConsumeParams.setPurchaseToken(consumeParams, purchaseToken);
      return consumeParams;
    }
  }

  public ConsumeParams(ConsumeParamsMarker marker) {}

  /**
   * Returns the purchase token.
   */
  public String getPurchaseToken() {
    return purchaseToken;
  }

  /**
   * Sets the purchase token.
   */
  public static void setPurchaseToken(ConsumeParams params, String purchaseToken) {
    params.purchaseToken = purchaseToken;
  }
}
