// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing), which no registry here serves.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    private final String productId, purchaseToken;
    private final long purchaseTime;
    boolean acknowledged;

    Purchase(String productId, String purchaseToken, long purchaseTime) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Four fields only; the library gives the store's full purchase JSON.
     */
    public String getOriginalJson() {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\",\"purchaseTime\":"
                + purchaseTime + ",\"acknowledged\":" + acknowledged + "}";
    }
}
