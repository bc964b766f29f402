package billing.model;

/**
 * Listener for the response of the consume purchase operation.
 */
public interface ConsumeResponseListener {
  /**
   * Called to notify that consumption has finished.
   * @param billingResult the result of the operation
   * @param purchaseToken The token of the purchase consumed.
   */
  void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
