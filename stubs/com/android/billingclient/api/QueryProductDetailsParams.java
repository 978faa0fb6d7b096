// Stand-in for Google Play Billing's QueryProductDetailsParams (com.android.billingclient:billing), which no registry here serves.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {

    List<Product> productList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> list) {
            params.productList = list;
            return this;
        }

        /**
         * This stub accepts a missing or empty list; the library's build() throws.
         */
        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static class Product {
        String productId, productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product product = new Product();

            public Builder setProductId(String id) {
                product.productId = id;
                return this;
            }

            public Builder setProductType(String type) {
                product.productType = type;
                return this;
            }

            public Product build() {
                return product;
            }
        }
    }
}
