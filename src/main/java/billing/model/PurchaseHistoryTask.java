/*
 * Runs a purchase-history query for one product type on the client and passes the result's
 * BillingResult and record list to the listener, then returns null. The query runs synchronously
 * inside call(), so the listener is called on whichever thread executes the task.
 */
package billing.model;

import java.util.concurrent.Callable;

public final class PurchaseHistoryTask implements Callable {

    public final DiskSpaceProbe client;
    public final String productType;
    public final PurchaseHistoryListener listener;

    @Override
    public final Object call() throws Exception {
        PurchaseHistoryResult historyResult = DiskSpaceProbe.queryPurchaseHistory(this.client, this.productType);
        listener.onPurchaseHistoryResponse(historyResult.getBillingResult(), historyResult.getPurchaseHistoryRecordList());
        return null;
    }

    public PurchaseHistoryTask(DiskSpaceProbe client, String productType, PurchaseHistoryListener listener) {
        this.client = client;
        this.productType = productType;
        this.listener = listener;
    }
}
