/* Stand-in for the Google Play Billing library (not served by any registry here): only the members
 * NoAdsSubscriptionPurchaseActivity calls. It answers "unpaid": setup succeeds, no purchase is
 * owned, no product is offered, and a purchase flow never succeeds. */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;

    /**
     * Package-private and never called here; the real class is built from the purchase JSON and
     * its signature.
     */
    Purchase(List<String> products, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
