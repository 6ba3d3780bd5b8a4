// Stand-in for the Play billing helper and the Google Play store behind it: not their code. It
// reaches no server and answers unpaid: it never makes a paid purchase itself; only a paid answer
// delivered to the activity's onActivityResult, as Google Play would send it, is owned.
package com.android.iap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/** Google Play's fields in a purchase screen's answer. */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** The store's side, shared by all helpers: products listed for sale (id to price text). */
	public static final Map<String, String> sListedPrices = new HashMap<>();
	/** The store's side: purchases owned, by product id, oldest first. */
	public static final Map<String, Purchase> sOwnedPurchases = new LinkedHashMap<>();
	/** The device's side: whether a billing service is there to bind to. */
	public static boolean sBillingAvailable = true;

	private static final String TAG = "IabHelper";

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	private boolean mSetupDone;
	private boolean mDisposed;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	private Map<String, String> mSkuValues = new HashMap<>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}

	/** Answers later on the main thread, as a bound billing service would. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting setup.");
		mMainHandler.post(() -> {
			mSetupDone = sBillingAvailable;
			listener.onIabSetupFinished(new IabResult(mSetupDone
					? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mMainHandler.post(() -> listener.onQueryInventoryFinished(
				new IabResult(BILLING_RESPONSE_RESULT_OK), new Inventory(sOwnedPurchases)));
	}

	/** Opens the store's purchase screen; its answer comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		Purchase owned = sOwnedPurchases.get(sku);
		if (owned != null) {
			logDebug("Already owned: " + sku);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), owned);
			return;
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		logDebug("Launching purchase screen for " + sku);
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE")
				.putExtra("ITEM_ID", sku).putExtra("DEVELOPER_PAYLOAD", payload), requestCode);
	}

	/** @return whether this was the answer of the pending purchase */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED), null);
			return true;
		}
		int response = data == null ? IABHELPER_BAD_RESPONSE
				: data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response), null);
			return true;
		}
		String json = data.getStringExtra(INAPP_PURCHASE_DATA);
		Purchase purchase = null;
		try {
			if (json != null) purchase = new Purchase(json, data.getStringExtra(INAPP_DATA_SIGNATURE));
		} catch (JSONException e) {
			logDebug("Bad purchase data: " + e);
		}
		if (purchase == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE), null);
			return true;
		}
		sOwnedPurchases.put(purchase.getSku(), purchase);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), purchase);
		return true;
	}

	/** @return the owned product ids; null until setup has finished, and after dispose */
	public String[] getRestoreData(String packageName) {
		if (!mSetupDone || mDisposed) return null;
		return sOwnedPurchases.keySet().toArray(new String[0]);
	}

	/** @return {purchase JSON, signature} of the newest owned purchase; null when none is owned */
	public String[] getReceiptData(String packageName) {
		Purchase newest = null;
		for (Purchase p : sOwnedPurchases.values()) newest = p;
		return newest == null ? null : new String[] { newest.getOriginalJson(), newest.getSignature() };
	}

	public void createSkuValueList(String[] ids, String packageName) {
		mSkuValues = new HashMap<>();
		for (String id : ids) {
			if (sListedPrices.containsKey(id)) mSkuValues.put(id, sListedPrices.get(id));
		}
	}

	public String getSkuItemValue(String id) {
		return mSkuValues.getOrDefault(id, "");
	}

	public void consumeAll(String packageName) {
		sOwnedPurchases.clear();
	}

	public void consume(String packageName, String purchaseToken) {
		sOwnedPurchases.values().removeIf(p -> p.getToken().equals(purchaseToken));
	}

	public boolean isFinishedConsumeAll(String packageName) {
		return sOwnedPurchases.isEmpty();
	}

	public void dispose() {
		logDebug("Disposing.");
		mDisposed = true;
		mPurchaseListener = null;
	}
}
