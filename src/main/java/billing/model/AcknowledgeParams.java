package billing.model;

/**
 * Params holding a purchase token.
 */
public final class AcknowledgeParams {

  public String purchaseToken;

  /**
   * Returns a builder instance that can be used to construct an AcknowledgeParams object.
   */
  public static AcknowledgeParamsBuilder builder() {
    // The builder ignores its marker argument, so null is passed.
    return new AcknowledgeParamsBuilder(null);
  }

  /**
   * A builder for {@link AcknowledgeParams}.
   */
  public static final class AcknowledgeParamsBuilder {
    public String purchaseToken;

    public AcknowledgeParamsBuilder(AcknowledgeBuilderMarker marker) {}

    /**
     * Sets the purchase token.
     */
    public AcknowledgeParamsBuilder setPurchaseToken(String purchaseToken) {
      this.purchaseToken = purchaseToken;
      return this;
    }


    /**
     * Creates a {@link AcknowledgeParams} reference. This method will throw
     * IllegalArgumentException if any of the required properties was not set.
     */
    public AcknowledgeParams build() {
      // Only null is rejected; an empty token still builds.
      if (this.purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      // The constructor takes only the marker, so the token is set afterwards through the static
      // setter.
      final AcknowledgeParams acknowledgeParams = new AcknowledgeParams(null);
      AcknowledgeParams.setPurchaseToken(acknowledgeParams, purchaseToken);
      return acknowledgeParams;
    }
  }

  public AcknowledgeParams(AcknowledgeParamsMarker marker) {}

  /**
   * Returns the purchase token.
   */
  public String getPurchaseToken() {
    return purchaseToken;
  }

  /**
   * Sets the purchase token.
   */
  public static void setPurchaseToken(AcknowledgeParams params, String purchaseToken) {
    params.purchaseToken = purchaseToken;
  }
}
