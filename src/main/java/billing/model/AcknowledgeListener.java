package billing.model;

/**
 * Listener for the acknowledge purchase response.
 */
public interface AcknowledgeListener {

  /**
   * Called to notify that an acknowledgement has been handled.
   *
   * @param billingResult the result of the acknowledgement
   */
  void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
