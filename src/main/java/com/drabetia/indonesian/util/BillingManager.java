/*
 * Wraps one Play Billing client for the process. create() builds it and starts the connection, and
 * every other call except destroy() goes through that client, so create() must run first. Purchase
 * updates reach the listener passed to create(), product details reach the caller's listener, and
 * owned purchases arrive as a Handler message.
 */
package com.drabetia.indonesian.util;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {

	private static BillingManager instance;

	/**
	 * Used only by create() to build the client; getInstance keeps the application from its first
	 * call.
	 */
	private final Application application;
	private BillingClient client;

	private BillingManager(Application application) {
		this.application = application;
	}

	public static BillingManager getInstance(Application application) {
		if (instance == null)
			instance = new BillingManager(application);
		return instance;
	}

	// build the client with the purchases listener and connect, reporting to the state listener
	public void create(BillingClientStateListener stateListener, PurchasesUpdatedListener purchasesListener) {
		// Each call replaces the client that the other methods use.
		client = BillingClient.newBuilder(application)
				.setListener(purchasesListener)
				.enablePendingPurchases()
				.build();
		// The connection result arrives later, at stateListener.
		client.startConnection(stateListener);
	}

	public void querySkuDetails(String productId, String productType, ProductDetailsResponseListener listener) {
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		// Each query covers exactly one product; productType takes a BillingClient.ProductType
		// value such as INAPP.
		productList.add(QueryProductDetailsParams.Product.newBuilder()
				.setProductId(productId)
				.setProductType(productType)
				.build());
		// Details are delivered asynchronously to listener.
		client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), listener);
	}

	// posts a Message whose obj is the list of owned in-app purchases (null when the query fails)
	public void queryPurchases(final Handler handler) {
		// Only in-app products are queried, not subscriptions.
		client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
						// A fresh Message has what set to 0, so the handler tells success from
						// failure by obj alone.
						Message message = new Message();
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
							message.obj = purchases;
						// The message is handled on the handler's thread, whatever thread the
						// billing callback runs on.
						handler.sendMessage(message);
					}
				});
	}

	public void acknowledgePurchase(String purchaseToken) {
		client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
				new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
						// The result is only logged; nothing retries a failed acknowledgement.
						Log.d("BillingManager", "acknowledgePurchase: " + billingResult.getResponseCode());
					}
				});
	}

	public void launchBillingFlow(Activity activity, BillingFlowParams params) {
		client.launchBillingFlow(activity, params);
	}

	public void destroy() {
		// Does nothing when create() was never called.
		if (client != null)
			client.endConnection();
	}
}
