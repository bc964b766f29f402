package billing.model;

/**
 * Setup completion and later disconnection arrive through separate callbacks.
 */
public interface BillingSetupListener {

    /**
     * Called to notify that setup is complete.
     *
     * @param billingResult the result of the setup
     */
    void onBillingSetupFinished(BillingResult billingResult);


    /**
     * Called to notify that the billing service is disconnected.
     */
    void onBillingServiceDisconnected();
}
