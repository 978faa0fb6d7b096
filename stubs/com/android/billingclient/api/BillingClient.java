// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which no registry here serves.
// It connects at once, knows no product and no purchase, and every purchase flow ends unpaid (USER_CANCELED).
// Only a test's own call may give it a product (addProductForTest) or record an owned purchase (recordPurchaseForTest).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final List<ProductDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        handler.post(() -> stateListener.onBillingSetupFinished(result()));
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList)
            for (ProductDetails details : products)
                if (connected && details.getProductId().equals(wanted.productId) && details.getProductType().equals(wanted.productType))
                    found.add(details);
        BillingResult result = result();
        handler.post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        if (connected && ProductType.INAPP.equals(params.productType))
            found.addAll(purchases);
        BillingResult result = result();
        handler.post(() -> responseListener.onQueryPurchasesResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connected)
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : purchases)
            if (connected && purchase.getPurchaseToken().equals(params.purchaseToken))
                purchase.acknowledged = true;
        BillingResult result = result();
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    private BillingResult result() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    /** Test hook only (nothing in the app calls it): the store offers this in-app product at this price. */
    public static void addProductForTest(String productId, String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
        products.add(new ProductDetails(productId, ProductType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, priceCurrencyCode)));
    }

    /** Test hook only (nothing in the app calls it): the user owns this in-app product, bought now, not yet acknowledged. */
    public static void recordPurchaseForTest(String productId) {
        purchases.add(new Purchase(productId, UUID.randomUUID().toString(), System.currentTimeMillis()));
    }

    /** Test hook only (nothing in the app calls it): forget every product and purchase the hooks above gave. */
    public static void resetForTest() {
        products.clear();
        purchases.clear();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub accepts a null listener; the library's build() throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
