/*
 * Runs a purchases query for one purchase type and reports its BillingResult and purchase list to
 * the listener within call(). The listener therefore runs on whichever thread executes the task.
 */
package billing.model;

import com.google.android.gms.internal.play_billing.zzu;

import java.util.concurrent.Callable;

public final class QueryPurchasesTask implements Callable {

    public final DiskSpaceProbe client;
    public final String purchaseType;
    public final AsyncExecutor listener;

    @Override
    public final Object call() throws Exception {
        PurchasesResult purchasesResult = DiskSpaceProbe.queryPurchases(this.client, this.purchaseType);
        // A null purchase list is replaced by the value of zzu.z() before the listener is called,
        // so the listener is never handed the null from getPurchasesList().
        if (purchasesResult.getPurchasesList() != null) {
            listener.onQueryPurchasesResponse(purchasesResult.getBillingResult(), purchasesResult.getPurchasesList());
        } else {
            listener.onQueryPurchasesResponse(purchasesResult.getBillingResult(), zzu.z());
        }
        return null;
    }

    public QueryPurchasesTask(DiskSpaceProbe client, String purchaseType, AsyncExecutor listener) {
        this.client = client;
        this.purchaseType = purchaseType;
        this.listener = listener;
    }
}
