/* Stand-in for a Google Play Billing type (named billing.* in this app's code; not served by any
 * registry here): only the members NoAdsSubscriptionPurchaseActivity calls. */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
