/* Stand-in for the Google Play Billing library (not served by any registry here): only the members
 * NoAdsSubscriptionPurchaseActivity calls. It answers "unpaid": setup succeeds, no purchase is
 * owned, no product is offered, and a purchase flow never succeeds. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    /**
     * Made only within this package; the real class offers a public builder.
     */
    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return responseCode + ": " + debugMessage;
    }
}
