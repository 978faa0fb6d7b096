// Stand-in for Google Play Billing's AcknowledgePurchaseParams (com.android.billingclient:billing), which no registry here serves.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            params.purchaseToken = token;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // This stub has no token check; the library's build() throws IllegalArgumentException
            // without one.
            return params;
        }
    }
}
