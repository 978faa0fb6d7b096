/*
 * Sells and restores one in-app product that unlocks every scenario in the shared phrase data,
 * using a singleton BillingManager. init checks Play services, reads the product id from
 * resources, connects, stores product details and prices from the details response, and then sends
 * owned purchases to queryHandler. startPurchase and startRestore also go through queryHandler
 * first: an owned purchase is applied as a restore, and when none is found with isRestore2 set,
 * queryHandler calls handlePurchase, whose billing flow ends in onPurchasesUpdated. Both paths
 * report by posting a Bundle with "action" and "message" to purchaseresult_timeHandler, and each
 * unlocked scenario is sent to SharedClass.updateDB_timeHandler.
 */
package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.drabetia.indonesian.util.Base64;
import com.drabetia.indonesian.util.Base64DecoderException;
import com.drabetia.indonesian.util.BillingManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class BillingController {

	/**
	 * Singleton obtained in init. It stays null when Play services are unavailable, which is why
	 * every use checks for null.
	 */
	private BillingManager biller;
	/**
	 * True only after setup returns OK and no exception follows. A disconnect sets it back to
	 * false, and the purchase and restore entry points show the unsupported dialog while it is
	 * false.
	 */
	private boolean support_billing;
	private Activity activity;
	/**
	 * ready becomes true once init has finished in any outcome: services unavailable, setup
	 * failure, details response, exception or disconnect. Callers poll it through isReady.
	 */
	private boolean query_inventory, ready;
	/**
	 * These flags decide what queryHandler does when no owned purchase is found. isRestore2
	 * launches a purchase, isRestore shows "not found", and with neither set pro is revoked.
	 */
	private boolean isRestore = false, isRestore2 = false;
	private String pro_id;
	private String pro_id_promo;
	/**
	 * Product id that onPurchasesUpdated matches against. init and handlePurchase set it to
	 * pro_id.
	 */
	private String use_pro_id;

	private String package_name, public_key;

	/**
	 * Static, so prices loaded by one controller are visible to every instance.
	 */
	private static String price = "", currency = "";
	private static String price_promo = "", currency_promo = "";
	/**
	 * Prices in micros as returned by Play Billing. The getters divide them by one million.
	 */
	private static long price_num, price_num_promo;

	/**
	 * Filled by the product details response. handlePurchase cannot start a flow while it is null.
	 */
	private ProductDetails pro_details=null;
	private ProductDetails pro_details_promo=null;

	/**
	 * Only stores the activity. init must run before any purchase or restore call, since biller
	 * and pro_id are set there.
	 */
	public BillingController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Rebinds the controller to a new activity before initialising, so dialogs and resources use
	 * that activity.
	 */
	public void init(boolean quert_inventory, Activity act) {
		this.activity = act;
		init(quert_inventory);
	}

	public void init(boolean quert_inventory) {

		// When Play services are disabled, invalid or missing, the method marks itself ready and
		// returns without creating biller or connecting.
		if (GoogleApiAvailability
				.getInstance()
				.isGooglePlayServicesAvailable(activity) == ConnectionResult.SERVICE_DISABLED
				|| GoogleApiAvailability
				.getInstance()
				.isGooglePlayServicesAvailable(activity) == ConnectionResult.SERVICE_INVALID
				|| GoogleApiAvailability
				.getInstance()
				.isGooglePlayServicesAvailable(activity) == ConnectionResult.SERVICE_MISSING) {
			ready = true;
			return;
		}

		query_inventory = quert_inventory;
		// Stays false until one of the setup or details callbacks below sets it.
		ready = false;
		package_name = activity.getPackageName();
		// Product id from a string resource. use_pro_id starts equal to it, so purchase updates
		// are matched against this id.
		pro_id = activity.getResources().getString(R.string.pro_name);
		use_pro_id = pro_id;
		public_key = activity.getResources().getString(R.string.public_key);

		try {
			// Replaces the resource value with its Base64-decoded bytes. If decoding fails, the
			// error is logged and the original string is kept.
			public_key = new String(Base64.decode(public_key));
		} catch (Base64DecoderException e) {
			SharedClass.appendLog(e);
		}

		// Initialize the BillingClient.
		biller = BillingManager.getInstance(activity.getApplication());

		// Connects with two listeners: one for setup and disconnect, and one that receives the
		// results of billing flows.
		biller.create(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Handle billing clientSetup response, e.g., enabling query
				// inventory queries.
				int responseCode = billingResult.getResponseCode();
				SharedClass.appendLog("onBillingSetupFinished: " + responseCode + " "
						+ billingResult.getDebugMessage());

				// When setup fails, billing is marked unsupported but ready is still set, so
				// callers stop waiting.
				if (responseCode != BillingClient.BillingResponseCode.OK) {
					support_billing = false;
					ready = true;
				} else {
					try {
						// The billing client is ready.
						// Query for product details of the pro item
						support_billing = true;
						SharedClass.appendLog("init query Setup successful. Querying inventory.");
						try {
							// The two parallel lists pair each product id with the product type at
							// the same index. Both lists are cleared once the queries have been
							// issued.
							ArrayList<String> inAppSkuList = new ArrayList<>();
							inAppSkuList.add(pro_id);

							ArrayList<String> productTypeList = new ArrayList<>();
							productTypeList.add(BillingClient.ProductType.INAPP);

							ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
								@Override
								public void onProductDetailsResponse(BillingResult wrappedBillingResult, List<ProductDetails> productDetailsList) {
									try {
										// Code 0 is BillingResponseCode.OK. Each returned detail
										// whose id matches fills the static price fields. For
										// example, 1990000 micros later reads as 1.99 from
										// getPriceNum.
										if (wrappedBillingResult.getResponseCode() == 0) {
											for (ProductDetails detail : productDetailsList) {
												if (detail.getProductId().equals(pro_id)) {
													price = detail.getOneTimePurchaseOfferDetails().getFormattedPrice();
													price_num = detail.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
													currency = detail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
													pro_details = detail;
												} else if (detail.getProductId().equals(pro_id_promo)) {
													price_promo = detail.getOneTimePurchaseOfferDetails().getFormattedPrice();
													price_num_promo = detail.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
													currency_promo = detail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
													pro_details_promo = detail;
												}
											}

										}

										// Set whether or not a matching product came back. The
										// catch sets it too, so an exception while reading offer
										// details still unblocks callers.
										ready = true;
									} catch (Exception e) {
										ready = true;
									}
								}
							};

							for (String inAppSku : inAppSkuList) {
								int index = inAppSkuList.indexOf(inAppSku);
								// The details result arrives later in the listener above, so ready
								// can become true independently of the purchase query issued
								// further down.
								biller.querySkuDetails(inAppSku, productTypeList.get(index), listener);
							}
							inAppSkuList.clear();
							productTypeList.clear();
						} catch (IllegalStateException e) {

							ready = true;
						}

					} catch (Exception e) {
						support_billing = false;
						ready = true;
					}

					// Checks owned purchases at startup. With neither restore flag set,
					// queryHandler applies an owned purchase silently or otherwise clears
					// SharedClass.pro.
					query_inventory = true;
					if (biller != null)
						biller.queryPurchases(queryHandler);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// A lost connection disables billing but still marks the controller ready.
				support_billing = false;
				ready = true;
			}
		}, new PurchasesUpdatedListener() {

			// this event will be fired when purchase is successfully
			// processed or the process is failed
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				try {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						for (Purchase purchase : purchases) {
							SharedClass.appendLog("sku " + purchase.getProducts());
							// Only the first purchase whose products include use_pro_id is
							// handled, and the method returns right after it. Other purchases in
							// the update are ignored.
							if (purchase.getProducts().contains(use_pro_id)) {
								Message timeMessage;
								Bundle pay_data = new Bundle();
								String message = "";

								// Acknowledges the purchase when Play reports it as not yet
								// acknowledged.
								if (!purchase.isAcknowledged()) {
									if (biller != null) {
										biller.acknowledgePurchase(purchase.getPurchaseToken());
									}
								}

								// A purchase time at or before now counts as a completed purchase.
								// A time in the future takes the cancel branch below.
								if (purchase.getPurchaseTime() <= System.currentTimeMillis()) {
									// order status is success
									SharedClass.sendTrackerEvent(activity, "Purchase action",
											"Transaction Status",
											"Complete Purchase successfully");

									if(SharedClass.iap_type == 1){
										SharedClass.sendTrackerEvent(activity,
												"New model",
												"Purchase action", "Purchased");
									}else{
										SharedClass.sendTrackerEvent(activity,
												"Current model",
												"Purchase action", "Purchased");
									}

									// Unlocks every locked scenario and clears its pending flag. A
									// separate "paid" Message carrying the scenario's sid is sent
									// for each one, because a Message cannot be sent twice.
									if (SharedClass.phrasebean != null) {
										CategoryBean[] cat = SharedClass.phrasebean
												.getCategoryBeanArray();
										for (int i = 0; i < cat.length; i++) {
											ScenarioBean[] s = cat[i]
													.getScenarioBeanArray();
											for (int j = 0; j < s.length; j++) {
												ScenarioBean tmp = s[j];
												if (!tmp.getUnlock()) {
													Bundle app_data = new Bundle();
													Message app_msg = new Message();
													tmp.setUnlock(true);
													tmp.setPending(false);

													app_data.putString(
															"action",
															"paid");
													app_data.putString("id",
															tmp.getSid());
													app_msg.setData(app_data);
													// send message to the database handler
													if (SharedClass.updateDB_timeHandler != null)
														SharedClass.updateDB_timeHandler
																.sendMessage(app_msg);
												}
											}
										}
									}

									// Grants pro before ad settings are recomputed, so
									// setAdsParemeter sees the new value.
									SharedClass.pro = true;

									SharedClass.setAdsParemeter(activity);

									// Uses a literal text when there is no activity to read
									// resources from.
									message = activity != null ? "" + activity
											.getResources().getString(
													R.string.purchase_result_success)
											: "Purchase is successful! Thank you!";
									pay_data.putString("action", "paid");
								} else {
									// purchase time lies in the future
									if (SharedClass.phrasebean != null) {
										CategoryBean[] cat = SharedClass.phrasebean
												.getCategoryBeanArray();
										for (int i = 0; i < cat.length; i++) {
											ScenarioBean[] s = cat[i]
													.getScenarioBeanArray();
											for (int j = 0; j < s.length; j++) {
												ScenarioBean tmp = s[j];
												if (tmp.getUnlock()) {
													if (!tmp.getType().equals("unlock")) {
														Bundle app_data = new Bundle();
														Message app_msg = new Message();
														tmp.setUnlock(true);
														tmp.setPending(false);

														app_data.putString(
																"action",
																"refunded");
														app_data.putString("id",
																tmp.getSid());
														app_msg.setData(app_data);
														// send message to the database handler
														if (SharedClass.updateDB_timeHandler != null)
															SharedClass.updateDB_timeHandler
																	.sendMessage(app_msg);
													}
												}
											}
										}
									}
									SharedClass.pro = false;
									message = activity != null ? ""
											+ activity
											.getResources()
											.getString(
													R.string.purchase_result_cancel)
											: "";
									pay_data.putString("action", "cancel");
								}

								// The result dialog reads "action" and "message" from this Bundle.
								timeMessage = new Message();
								pay_data.putString("message", ""
										+ message);
								timeMessage.setData(pay_data);
								if (purchaseresult_timeHandler != null)
									purchaseresult_timeHandler
											.sendMessage(timeMessage);
								return;

							}
						}

						// no matching purchase in the update
						SharedClass.sendTrackerEvent(
								activity,
								"Purchase action",
								"Payment Failed",
								"Payment Failed: "
										+ billingResult.getResponseCode());

						Message timeMessage = new Message();
						Bundle pay_data = new Bundle();
						String message = activity != null ? "" + activity
								.getResources().getString(
										R.string.purchase_result_cancel) : "Purchase cancelled!";
						pay_data.putString("action", "cancel");
						pay_data.putString("message", "" + message);
						timeMessage.setData(pay_data);
						if (purchaseresult_timeHandler != null)
							purchaseresult_timeHandler.sendMessage(timeMessage);
						return;
					} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
						// item is owned.
						SharedClass.sendTrackerEvent(
								activity,
								"Purchase action",
								"Transaction Status",
								"Restore Purchase successfully");

						Message timeMessage;
						Bundle pay_data = new Bundle();
						String message = "";

						if (SharedClass.phrasebean != null) {
							CategoryBean[] cat = SharedClass.phrasebean
									.getCategoryBeanArray();
							for (int i = 0; i < cat.length; i++) {
								ScenarioBean[] s = cat[i].getScenarioBeanArray();
								for (int j = 0; j < s.length; j++) {
									ScenarioBean tmp = s[j];
									if (!tmp.getUnlock()) {
										Bundle app_data = new Bundle();
										Message app_msg = new Message();
										tmp.setUnlock(true);
										tmp.setPending(false);

										app_data.putString("action", "paid");
										app_data.putString("id", tmp.getSid());
										app_msg.setData(app_data);
										// send message to the database handler
										if (SharedClass.updateDB_timeHandler != null)
											SharedClass.updateDB_timeHandler
													.sendMessage(app_msg);
									}
								}
							}
						}
						SharedClass.pro = true;

						SharedClass.setAdsParemeter(activity);

						message = activity != null ? "" + activity
								.getResources().getString(
										R.string.purchase_result_success) : "";
						pay_data.putString("action", "paid");
						timeMessage = new Message();
						pay_data.putString("message", "" + message);
						timeMessage.setData(pay_data);
						if (purchaseresult_timeHandler != null)
							purchaseresult_timeHandler.sendMessage(timeMessage);
						return;
					} else {
						// failed payment
						SharedClass.sendTrackerEvent(
								activity,
								"Purchase action",
								"Payment Failed",
								"Payment Failed: "
										+ billingResult.getResponseCode());
					}
				} catch (Exception ex) {
					// An exception while handling the update ends the callback without sending any
					// dialog message.
					return;
				}

				try {
					Message timeMessage = new Message();
					Bundle pay_data = new Bundle();
					if (activity != null)
						pay_data.putString(
								"message",
								activity.getResources().getString(
										R.string.purchase_cancel));
					else
						pay_data.putString("message", "Payment Failed");
					// The "error" action gives the dialog the plain purchase_result title and an
					// OK button that only dismisses it.
					pay_data.putString("action", "error");
					timeMessage.setData(pay_data);
					if (purchaseresult_timeHandler != null)
						purchaseresult_timeHandler.sendMessage(timeMessage);
				} catch (Exception ex2) {
					/* eat */
				}
			}
		});
	}

	/**
	 * Does not launch a flow directly. It sets isRestore2 and queries owned purchases.
	 * queryHandler then restores an owned purchase with a success dialog, or calls handlePurchase
	 * when none is found. It needs a connection, billing support and loaded phrase data.
	 */
	public void startPurchase() {

		isRestore = false;
		query_inventory = false;
		isRestore2 = true;
		if (checkConnection()) {
			if (getSupportBilling() && SharedClass.phrasebean != null) {

				if (biller != null) {
					biller.queryPurchases(queryHandler);
				}

			} else {
				// Shown when billing is unsupported or the phrase data is not loaded. The user
				// sees an informational dialog.
				SharedClass.sendTrackerEvent(activity, "Purchase action",
						"Prepare Payment", "Not Support Billing");

				try {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							activity);
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					alertDialogBuilder
							.setTitle(R.string.purchase_result);
					alertDialogBuilder.setMessage(R.string.purchase_error_support);
					alertDialogBuilder.setPositiveButton(activity.getResources()
							.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// if this button is clicked,
									// just close the dialog box and do
									// nothing
									dialog.cancel();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} catch (Exception ex) {
					/* eat */
				}
			}
		} else
			Toast.makeText(activity, R.string.error_internet,
					Toast.LENGTH_SHORT).show();

	}

	/**
	 * Marks every locked scenario as pending, then launches the billing flow for the loaded
	 * product details. The flow's outcome arrives in onPurchasesUpdated, and the pending flags are
	 * cleared by purchaseresult_timeHandler.
	 */
	private void handlePurchase(String sku) {

		isRestore = false;
		query_inventory = false;
		isRestore2 = true;
		if (checkConnection()) {
			if (getSupportBilling() && SharedClass.phrasebean != null) {
				CategoryBean[] cat = SharedClass.phrasebean
						.getCategoryBeanArray();
				for (int i = 0; i < cat.length; i++) {
					ScenarioBean[] s = cat[i].getScenarioBeanArray();
					for (int j = 0; j < s.length; j++) {
						ScenarioBean tmp = s[j];
						if (!tmp.getUnlock()) {
							tmp.setPending(true);
						}
					}
				}

				SharedClass.sendTrackerEvent(activity, "Purchase action",
						"Prepare Payment", "Tap Check Price");

				// Always selects pro_id, so the first comparison below picks pro_details.
				use_pro_id = pro_id;
				isRestore2 = false;
				isRestore = false;

				ProductDetails product_detail = null;
				if(use_pro_id.equals(pro_id)){
					product_detail = pro_details;
				}else if(use_pro_id.equals(pro_id_promo)){
					product_detail = pro_details_promo;
				}
				// Returns silently when product details were never loaded, for example after a
				// failed details query.
				if(product_detail == null) return;

				SharedClass.sendTrackerEvent(activity, "Purchase action",
						"Prepare Payment", "Tap Check Price");

				try {

					SharedClass.appendLog("straart purchase ");

					if (biller != null) {

						List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
								new ArrayList<>();

						productDetailsParamsList.add(
								BillingFlowParams.ProductDetailsParams.newBuilder()
										.setProductDetails(product_detail)
										.build()
						);

						// A single ProductDetailsParams for a one-time product. launchBillingFlow
						// opens the Play purchase screen on this activity.
						BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
								.setProductDetailsParamsList(productDetailsParamsList)
								.build();


						biller.launchBillingFlow(activity,billingFlowParams);

					}
				} catch (Exception ex) {
					SharedClass.appendLog(ex);

					if (SharedClass.phrasebean != null) {
						CategoryBean[] cat2 = SharedClass.phrasebean
								.getCategoryBeanArray();
						for (int i = 0; i < cat2.length; i++) {
							ScenarioBean[] s = cat2[i].getScenarioBeanArray();
							for (int j = 0; j < s.length; j++) {
								ScenarioBean tmp = s[j];
								if (!tmp.getUnlock()) {
									tmp.setPending(false);
								}
							}
						}
					}
				}
			} else {
				SharedClass.sendTrackerEvent(activity, "Purchase action",
						"Prepare Payment", "Not Support Billing");

				try {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							activity);
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					alertDialogBuilder
							.setTitle(R.string.purchase_result);
					alertDialogBuilder.setMessage(R.string.purchase_error_support);
					alertDialogBuilder.setPositiveButton(activity.getResources()
							.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// if this button is clicked,
									// just close the dialog box and do
									// nothing
									dialog.cancel();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} catch (Exception ex) {
					/* eat */
				}
			}
		} else
			Toast.makeText(activity, R.string.error_internet,
					Toast.LENGTH_SHORT).show();

	}

	/**
	 * Sets isRestore and queries owned purchases. queryHandler shows a success dialog or a "not
	 * found" dialog. Unlike purchase, this does not require loaded phrase data.
	 */
	public void startRestore() {

		query_inventory = false;

		if (checkConnection()) {
			if (getSupportBilling()) {

				SharedClass.sendTrackerEvent(activity, "Purchase action",
						"Prepare Payment", "Tap Restore Purchase");

				isRestore = true;
				isRestore2 = false;
				try {

					if (biller != null) {
						biller.queryPurchases(queryHandler);
					}
				} catch (Exception ex) {
					// Clears the pending flags if the query could not be started.
					if (SharedClass.phrasebean != null) {
						CategoryBean[] cat = SharedClass.phrasebean
								.getCategoryBeanArray();
						for (int i = 0; i < cat.length; i++) {
							ScenarioBean[] s = cat[i].getScenarioBeanArray();
							for (int j = 0; j < s.length; j++) {
								ScenarioBean tmp = s[j];
								if (!tmp.getUnlock()) {
									tmp.setPending(false);
								}
							}
						}
					}
				}

			} else {
				SharedClass.sendTrackerEvent(activity, "Purchase action",
						"Prepare Payment", "Not Support Billing");
				try {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							activity);
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					alertDialogBuilder
							.setTitle(R.string.purchase_result);
					alertDialogBuilder.setMessage(R.string.purchase_error_support);
					alertDialogBuilder.setPositiveButton(activity.getResources()
							.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// if this button is clicked,
									// just close the dialog box and do
									// nothing
									dialog.cancel();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} catch (Exception ex) {
					/* eat */
				}
			}
		} else
			Toast.makeText(activity, R.string.error_internet,
					Toast.LENGTH_SHORT).show();
	}

	public BillingManager getBiller() {
		return biller;
	}

	public boolean getSupportBilling() {
		return support_billing;
	}

	// use this function to ensure that app can know the readiness of billing
	// whether billing is success to finish clientSetup or fail to do that
	public boolean isReady() {
		return ready;
	}

	// get the product price
	public String getPrice() {
		return price;
	}

	/**
	 * ISO currency code of the main product from the details response.
	 */
	public String getCurrecny() {
		return currency;
	}

	public double getPriceNum() {
		// Converts micros to units: 1990000 / 1000000 = 1.99. The value is 0 before any details
		// have loaded.
		return (double) price_num / 1000000;
	}

	public String getPricePromo() {
		return price_promo;
	}

	public String getCurrecnyPromo() {
		return currency_promo;
	}

	public double getPriceNumPromo() {
		return (double) price_num_promo / 1000000;
	}

	/**
	 * Ends the billing connection. Any exception from the manager is swallowed, and the biller
	 * field keeps its reference.
	 */
	public void clear() {
		try {

			if (biller != null)
				biller.destroy();
		} catch (Exception ex) {
			/* eat */
		}
	}

	/**
	 * Handler created with the no-argument constructor, so it uses the looper of the thread that
	 * constructs the controller. It expects "action" and "message" in the Bundle, and every sender
	 * in this class supplies both. It first clears pending marks on scenarios that are still
	 * locked, then shows the result dialog.
	 */
	private android.os.Handler purchaseresult_timeHandler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			Bundle data = msg.getData();

			if (SharedClass.phrasebean != null) {
				CategoryBean[] cat = SharedClass.phrasebean.getCategoryBeanArray();
				for (int i = 0; i < cat.length; i++) {
					ScenarioBean[] s = cat[i].getScenarioBeanArray();
					for (int j = 0; j < s.length; j++) {
						ScenarioBean tmp = s[j];
						if (!tmp.getUnlock()) {
							tmp.setPending(false);
						}
					}
				}
			}

			try {

				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				String text = data.getString("message");
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						activity);

				String title = activity.getResources().getString(R.string.purchase_result);
				// A paid result gets the rate_result title. Its OK button opens the like dialog if
				// the user has not rated yet, and otherwise goes back on screens that are not
				// large.
				if (data.getString("action").equals("paid")) {
					title = activity.getResources().getString(R.string.rate_result);
				}
				alertDialogBuilder.setTitle(title);

				alertDialogBuilder.setMessage(text);

				if (data.getString("action").equals("paid")) {
					alertDialogBuilder.setNeutralButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							if (!SharedClass.rated)
								SharedClass.openLikeDialog(activity, 1);
							else if (!SharedClass.isLargeScreen(activity))
								activity.onBackPressed();
						}
					});
				} else {
					alertDialogBuilder.setNeutralButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				}

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * Receives owned purchases as a List<Purchase> in msg.obj from BillingManager.queryPurchases.
	 * A null list or a missing activity ends processing without any change.
	 */
	private android.os.Handler queryHandler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg.obj == null)
				return;

			if (activity == null) {
				return;
			}

			try {
				List<Purchase> list = (List<Purchase>) msg.obj;
				boolean is_replace = false;
				if (list != null) {
					for (Purchase p : list) {
						SharedClass.appendLog(
								"Query inventory was successful.. start " + p.getProducts());
						// Any purchase containing pro_id unlocks all scenarios and grants pro.
						// Acknowledgement below applies to every purchase in the list, matching or
						// not.
						if (p.getProducts().contains(pro_id)) {
							SharedClass.appendLog(
									"Query inventory was successful.. start " + p.getOriginalJson());

							is_replace = true;
							SharedClass.sendTrackerEvent(activity, "Restore Purchase action",
									"Transaction Status", "Restore Purchase successfully");
							if (SharedClass.phrasebean != null) {
								CategoryBean[] cat = SharedClass.phrasebean
										.getCategoryBeanArray();
								for (int i = 0; i < cat.length; i++) {
									ScenarioBean[] s = cat[i].getScenarioBeanArray();
									for (int j = 0; j < s.length; j++) {
										ScenarioBean tmp = s[j];
										if (!tmp.getUnlock()) {
											Bundle app_data = new Bundle();
											Message app_msg = new Message();
											tmp.setUnlock(true);
											tmp.setPending(false);

											app_data.putString("action", "paid");
											app_data.putString("id", tmp.getSid());
											app_msg.setData(app_data);

											// send message to the database handler
											if (SharedClass.updateDB_timeHandler != null)
												SharedClass.updateDB_timeHandler.sendMessage(app_msg);
										}
									}
								}
							}
							SharedClass.pro = true;

							SharedClass.setAdsParemeter(activity);

							// The dialog appears only for a user-started purchase or restore. The
							// startup query from init applies the purchase silently.
							if (isRestore || isRestore2) {
								String message = activity != null ? ""
										+ activity
										.getResources()
										.getString(R.string.purchase_result_success) : "Purchase is successful! Thank you!";
								Message timeMessage = new Message();
								Bundle pay_data = new Bundle();
								pay_data.putString("action", "paid");
								pay_data.putString("message", "" + message);
								timeMessage.setData(pay_data);
								if (purchaseresult_timeHandler != null)
									purchaseresult_timeHandler.sendMessage(timeMessage);
							}
						}

						if (!p.isAcknowledged()) {
							if (biller != null) {
								biller.acknowledgePurchase(p.getPurchaseToken());
							}
						}

					}
					// When the product was found, this stops before the not-found handling below.
					if (is_replace) {
						return;
					}
				}

				// No owned product: isRestore2 continues into the real billing flow, isRestore
				// reports "not found", and the startup query revokes pro.
				if (!is_replace) {
					if (isRestore2) {
						handlePurchase(use_pro_id);
					} else if (isRestore) {
						if (!is_replace) {
							String message = activity != null ? ""
									+ activity.getResources().getString(R.string.purchase_result_fail_restore)
									: "Purchase is not found!";
							Message timeMessage = new Message();
							Bundle pay_data = new Bundle();
							pay_data.putString("action", "error");
							pay_data.putString("message", "" + message);
							timeMessage.setData(pay_data);
							if (purchaseresult_timeHandler != null)
								purchaseresult_timeHandler.sendMessage(timeMessage);

							SharedClass.setAdsParemeter(activity);
						}
					} else {
						if (!is_replace) {
							SharedClass.pro = false;
							SharedClass.setAdsParemeter(activity);
						}
					}

					// Clears pending marks, since no unlock happened on this path.
					if (SharedClass.phrasebean != null) {
						CategoryBean[] cat = SharedClass.phrasebean
								.getCategoryBeanArray();
						for (int i = 0; i < cat.length; i++) {
							ScenarioBean[] s = cat[i].getScenarioBeanArray();
							for (int j = 0; j < s.length; j++) {
								ScenarioBean tmp = s[j];
								if (!tmp.getUnlock()) {
									tmp.setPending(false);
								}
							}
						}
					}
				}
			} catch (Exception ex) {

			}
		}
	};

	// Util Function

	// Function to check whether the connection is available
	private boolean checkConnection() {
		// Delegates the network check to SharedClass using this controller's activity.
		return SharedClass.checkConnection(activity);
	}
}
