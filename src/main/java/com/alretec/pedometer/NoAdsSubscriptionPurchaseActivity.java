/*
 * Sells the no-ads subscription through the Play Billing client. onCreate builds the client, and
 * once the connection succeeds the activity queries the details of the monthly49 and yearly499
 * subscriptions as well as the user's existing subscription purchases. The details callback fills
 * the price labels, stores each product's first offer token and then preselects the monthly plan.
 * The two option click handlers copy the chosen details and token into the selected fields, which
 * onContinueClick passes to launchBillingFlow. Purchase updates lead to a fresh purchase query,
 * which sets the purchase_status preference, acknowledges completed purchases and ticks the
 * matching plan. View changes coming from billing callbacks are posted to the main looper.
 */
package com.alretec.pedometer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import app.ads.PrefHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import collect.FixedList;

import billing.AcknowledgeParams;
import billing.BillingSetupListener;
import billing.ProductDetailsListener;
import billing.PurchaseQueryParams;
import billing.PurchaseUpdateListener;

import java.util.List;

public class NoAdsSubscriptionPurchaseActivity extends Activity {

    /**
     * Created in initBillingClient and stays null until onCreate has run it.
     */
    private BillingClient billingClient = null;
    /**
     * Holds an offer token, not a product id. The option click handlers copy it from
     * monthlyProductId or yearlyProductId, and onContinueClick passes it to setOfferToken. It
     * stays empty until the product details have loaded.
     */
    private String selectedProductId = "";
    /**
     * First offer token of monthly49, set by the product details callback.
     */
    private String monthlyProductId = "";
    /**
     * First offer token of yearly499, set by the product details callback.
     */
    private String yearlyProductId = "";
    /**
     * Set once the details callback has handled a non-empty list. Until then the option clicks
     * leave the continue button hidden.
     */
    private boolean productsLoaded = false;
    /**
     * Paired with selectedProductId. Both click handlers always set the two fields together from
     * the same product.
     */
    private ProductDetails selectedDetails = null;
    private ProductDetails monthlyDetails = null;
    private ProductDetails yearlyDetails = null;

    /**
     * The result goes to onPurchasesResult together with the same client, so that the client can
     * acknowledge the purchases. This method is called after setup and again after every purchase
     * update.
     */
    private void queryPurchases(final BillingClient billingClient) {
        billingClient.queryPurchasesAsync(PurchaseQueryParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, purchases) -> onPurchasesResult(billingClient, billingResult, purchases));
    }

    /**
     * Both subscriptions are requested in one call. These ids must match the ones checked in the
     * callback below and in onPurchasesResult.
     */
    private void queryProductDetails() {
        final QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                FixedList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("monthly49")
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build(),


                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("yearly499")
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()
                                )
                        )
                        .build();

        // The list is raw, so each element is cast to ProductDetails. A non-OK response leaves
        // productsLoaded false, so the option clicks never show the continue button.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("PurchaseActivityTAG","getProductDetails status ok:");

                    // For a null or empty list nothing is stored, no label changes and no plan is
                    // preselected.
                    if (list != null && list.size() > 0) {


                        Log.i("PurchaseActivityTAG","products size :: "+list.size());
                        Log.i("PurchaseActivityTAG", "products 1 :: "+list.get(0));
                        if (list.size() > 1) {
                            Log.i("PurchaseActivityTAG", "products 2 :: "+list.get(1));
                        }

                        for (int i = 0; i < list.size(); i++){

                            final ProductDetails details = (ProductDetails) list.get(i);



                            // Products without subscription offers are skipped. Only the first
                            // offer is used, so its token and its pricing phases drive both the
                            // label and the purchase.
                            if(details.getProductId().equalsIgnoreCase("yearly499") && details.getSubscriptionOfferDetails() != null) {

                                yearlyDetails = details;
                                // Despite the field name, the value stored is the offer token that
                                // launchBillingFlow needs.
                                yearlyProductId = details.getSubscriptionOfferDetails().get(0).getOfferToken();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    // With two or more phases, phase 0 is shown as the trial price
                                    // and phase 1 as the yearly price. With one phase, that phase
                                    // is the yearly price and the trial label shows the expired
                                    // text. For example, phases [A, B] produce "A - 7 days trial"
                                    // and "B / Year".
                                    @Override
                                    public void run() {
                                        // two pricing phases mean the free trial is still offered
                                        if (details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() >= 2) {
                                            ((TextView) findViewById(R.id.freetrail)).setText
                                                    (details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + " - 7 days trial");


                                            ((TextView) findViewById(R.id.tvYearly)).setText
                                                    (details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(1).getFormattedPrice() + " / Year");
                                        }else
                                        {

                                            ((TextView) findViewById(R.id.tvYearly)).setText
                                                    (details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + " / Year");
                                                    ((TextView) findViewById(R.id.freetrail))
                                                    .setText(R.string.free_trial_Expired);
                                        }
                                    }
                                });
                            }

                            // Handled the same way as the yearly plan, except that only the first
                            // pricing phase of the first offer is shown.
                            if(details.getProductId().equalsIgnoreCase("monthly49") && details.getSubscriptionOfferDetails() != null) {
                                monthlyDetails = details;
                                monthlyProductId = details.getSubscriptionOfferDetails().get(0).getOfferToken();
                                new Handler(Looper.getMainLooper()).post(() ->showMonthlyPrice(details));



                            }



                        }
                        // Set before the preselect is posted, so onPerMonthClick, which then runs
                        // on the main thread, sees it as true and shows the continue button.
                        productsLoaded = true;
                        // Preselects the monthly plan as if the user had tapped it.
                        new Handler(Looper.getMainLooper()).post(()->selectPerMonth());
                    }
                }
            }

            // Runs on the main thread, posted from the callback above.
            private void showMonthlyPrice(ProductDetails details) {
                ((TextView) findViewById(R.id.tvMonthly)).setText
                        (details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + " / Month");
            }

            // Passes a null view, which onPerMonthClick never reads.
            private void selectPerMonth() {
                onPerMonthClick(null);
            }
        });
    }

    /**
     * Sets the flag only for PURCHASED; other states leave the preference untouched. The purchase
     * query that onInitPurchasesResult starts afterwards sets the flag again when it succeeds.
     */
    private void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            PrefHelper.setBoolean(this, "pedometer", "purchase_status", true);
        }
    }

    /**
     * Callback for acknowledgePurchase that only logs the outcome; nothing is retried.
     */
    private static void logBillingResult(BillingResult billingResult) {
        Log.i("PurchaseActivityTAG", billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
    }

    /**
     * Only an OK result changes anything. On failure the stored flag keeps its previous value.
     */
    private void onPurchasesResult(BillingClient billingClient, BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            // Becomes true if any returned purchase lists a product, whatever its state, and an
            // empty list leaves it false. For example, a single pending monthly49 purchase gives
            // true and ticks the monthly plan, but is not acknowledged.
            boolean status = false;

            for (final Purchase purchase : purchases) {
                if (purchase.getProducts().size() > 0) {
                    Log.i("PurchaseActivityTAG", "purchased status ok:");
                    status = true;
                }
                // A purchase that lists both products posts both runnables.
                if (purchase.getProducts().contains("monthly49")) {
                    new Handler(Looper.getMainLooper()).post(new ActiveMonthlyRunnable(this));
                }

                if (purchase.getProducts().contains("yearly499")) {
                    new Handler(Looper.getMainLooper()).post(new ActiveYearlyRunnable(this));
                }

                // acknowledge completed purchases that are not acknowledged yet
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Play Billing refunds purchases left unacknowledged, so each completed one is
                    // acknowledged here; the result is only logged.
                    if (!purchase.isAcknowledged()) {
                        billingClient.acknowledgePurchase(
                                AcknowledgeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                result -> logBillingResult(result));
                    }
                }
            }

            // Written once after the loop, so the flag reflects the whole list and overwrites
            // whatever handlePurchase stored earlier.
            PrefHelper.setBoolean(this, "pedometer", "purchase_status", status);
        }
    }

    /**
     * Listener for purchase updates, including those from launchBillingFlow. A user cancel is not
     * logged. Whatever the result, purchases are queried again so that the ticks and the stored
     * flag follow the latest state.
     */
    private void onInitPurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.i("PurchaseActivityTAG", "initInAppPurchase status ok:");

            for (final Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i("PurchaseActivityTAG", "initInAppPurchase status FAILED:" + billingResult);
        }

        queryPurchases(billingClient);
    }

    /**
     * Hides the continue button until the product details load and a plan is selected. This must
     * run after setContentView because it looks up views.
     */
    public void initBillingClient() {
        ((Button) findViewById(R.id.btnContinue)).setVisibility(View.INVISIBLE);
        PurchaseUpdateListener listener =
                (billingResult, purchases) -> {
                    onInitPurchasesResult(billingResult, purchases);
                };

        // Pending purchases are enabled; handlePurchase and the acknowledge step act only on
        // purchases that are PURCHASED.
        billingClient = BillingClient.newBuilder(this)
                .setListener(listener)
                .enablePendingPurchases().build();
        // Both queries start only after the connection is ready, from inside this callback.
        billingClient.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // The two queries are asynchronous, and their callbacks can finish in either
                // order.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails();
                    queryPurchases(NoAdsSubscriptionPurchaseActivity.this.billingClient);
                } else {
                    // After a failed setup nothing is queried: the prices stay empty and the
                    // continue button stays hidden.
                    Log.i("PurchaseActivityTAG", "initInAppPurchase status finished:" + billingResult);
                }


            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs; the connection is not restarted here.
                Log.i("PurchaseActivityTAG", "initInAppPurchase status onBillingServiceDisconnected");
            }
        });
    }







    /**
     * Leaves the screen through the normal back handling.
     */
    public void onBackClick(View v) {
        onBackPressed();
    }



    /**
     * Launches the purchase for the selected plan. The button becomes visible only after
     * productsLoaded is set, by which time the selection has been filled. The purchase outcome
     * arrives in the listener from initBillingClient; the returned code only shows whether the
     * flow could start.
     */
    public void onContinueClick(View v) {


        final FixedList productDetailsParamsList =
                FixedList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(selectedDetails)
                                .setOfferToken(selectedProductId)
                                .build()
                );

        final BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        final BillingResult responseCode =
                billingClient.launchBillingFlow(this, billingFlowParams);
        Log.i("PurchaseActivityTAG", responseCode.getResponseCode() + ": payment status");
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBillingClient, which looks up views in it.
        setContentView(R.layout.no_ads_billing);

        // Billing setup runs on every creation of the activity, including recreation.
        initBillingClient();
    }

    /**
     * Selects the yearly plan, which is the free-trial row, and swaps the check images. Before the
     * products load, the stored selection is the still-empty token with null details and the
     * button stays hidden.
     */
    public void onFreeTrialClick(View v) {
        selectedProductId = yearlyProductId;
        selectedDetails = yearlyDetails;

        ((AppCompatImageView) findViewById(R.id.imgCheckPerMonth)).setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_circle_border, null));
        ((AppCompatImageView) findViewById(R.id.imgCheckFreeTrial)).setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_check_blue, null));


        if (productsLoaded) {
            findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Mirror of onFreeTrialClick for the monthly plan. The details callback also calls it with a
     * null view to preselect this plan.
     */
    public void onPerMonthClick(View v) {


        selectedProductId = monthlyProductId;
        selectedDetails = monthlyDetails;

        ((AppCompatImageView) findViewById(R.id.imgCheckFreeTrial)).setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_circle_border, null));
        ((AppCompatImageView) findViewById(R.id.imgCheckPerMonth)).setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_check_blue, null));



        if (productsLoaded) {
            findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
        }

    }
}
