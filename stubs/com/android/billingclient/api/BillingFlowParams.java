// Stand-in for Google Play Billing's BillingFlowParams (com.android.billingclient:billing), which no registry here serves.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {

    List<ProductDetailsParams> productDetailsParamsList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        /**
         * This stub accepts a missing or empty list; the library's build() throws.
         */
        public BillingFlowParams build() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) {
                params.productDetails = details;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
