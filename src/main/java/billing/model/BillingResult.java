/*
 * Holds the response code and debug message of a billing request, set through BillingResultBuilder
 * or the static setters. Each build() copies the builder's fields into a fresh BillingResult, so
 * one builder can produce several independent results.
 */
package billing.model;

import com.google.android.gms.internal.play_billing.zzb;

public final class BillingResult {

    public int responseCode;
    public String debugMessage;

    @Override
    public String toString() {
        // The response code is passed through zzb.k rather than concatenated as a raw number.
        return "Response Code: " + zzb.k(responseCode) + ", Debug Message: " + debugMessage;
    }

    public static BillingResultBuilder newBuilder() {
        return new BillingResultBuilder(null);
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    /**
     * Returns the response code associated with a request.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public static class BillingResultBuilder {

        public int responseCode;
        /**
         * Defaults to an empty string, so a result built without setDebugMessage has an empty
         * message, not null. responseCode defaults to 0.
         */
        public String debugMessage = "";

        /**
         * The marker argument is ignored; newBuilder() passes null.
         */
        public BillingResultBuilder(ResultBuilderMarker marker) {
        }

        public BillingResultBuilder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResultBuilder setDebugMessage(String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            BillingResult.setResponseCode(result, this.responseCode);
            BillingResult.setDebugMessage(result, this.debugMessage);
            return result;
        }
    }

    public static void setDebugMessage(BillingResult result, String debugMessage) {
        result.debugMessage = debugMessage;
    }

    public static void setResponseCode(BillingResult result, int responseCode) {
        result.responseCode = responseCode;
    }
}
