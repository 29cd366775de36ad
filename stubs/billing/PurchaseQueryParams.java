/* Stand-in for a Google Play Billing type (named billing.* in this app's code; not served by any
 * registry here): only the members NoAdsSubscriptionPurchaseActivity calls. */
package billing;

public final class PurchaseQueryParams {
    private final String productType;

    private PurchaseQueryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public PurchaseQueryParams build() {
            return new PurchaseQueryParams(productType);
        }
    }
}
