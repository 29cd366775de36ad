/* Stand-in for the Google Play Billing library (not served by any registry here): only the members
 * NoAdsSubscriptionPurchaseActivity calls. It answers "unpaid": setup succeeds, no purchase is
 * owned, no product is offered, and a purchase flow never succeeds. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import billing.AcknowledgeParams;
import billing.BillingSetupListener;
import billing.ProductDetailsListener;
import billing.PurchaseQueryParams;
import billing.PurchaseUpdateListener;

public final class BillingClient {
    private static final int BILLING_UNAVAILABLE = 3;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingSetupListener listener) {
        // Setup always reports OK on the main thread without contacting any service, unlike the
        // real client, which binds to Google Play first.
        main.post(() -> listener.onBillingSetupFinished(ok()));
    }

    /** No purchase is owned. */
    public void queryPurchasesAsync(PurchaseQueryParams params, PurchasesResponseListener listener) {
        main.post(() -> listener.onQueryPurchasesResponse(ok(), Collections.emptyList()));
    }

    /** No product is offered. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsListener listener) {
        main.post(() -> listener.onProductDetailsResponse(ok(), Collections.emptyList()));
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> listener.onAcknowledgePurchaseResponse(ok()));
    }

    /** The purchase flow never succeeds here. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BILLING_UNAVAILABLE, "Billing is not available (billing stand-in)");
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static final class Builder {
        public Builder setListener(PurchaseUpdateListener listener) {
            // The listener is dropped, so purchase updates are never delivered, whereas the real
            // client passes them to it.
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }
}
