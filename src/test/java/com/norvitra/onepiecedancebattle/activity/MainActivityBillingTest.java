/*
 * Checks MainActivity's billing commands against IabHelper's static store. Each test empties the
 * store, starts the activity, calls the commands, then reads getRequest, getPurchaseState and the
 * receipt getters. Purchase screens are answered by hand with an Intent built by paid. Setup and
 * inventory answers, which IabHelper posts to the main looper, only arrive when that looper is
 * idled.
 */
package com.norvitra.onepiecedancebattle.activity;

import static com.norvitra.onepiecedancebattle.commonplugin.ConstsVariables.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.iap.util.IabHelper;
import com.android.iap.util.Purchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The billing commands as Unity's scripts call them on MainActivity.sInstance. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBillingTest {
	private MainActivity game;

	@Before
	public void startGame() {
		// The store maps and the billing flag are static, so without this reset a previous test's
		// purchases or disabled service would leak in.
		IabHelper.sListedPrices.clear();
		IabHelper.sOwnedPurchases.clear();
		IabHelper.sBillingAvailable = true;
		Robolectric.buildActivity(MainActivity.class).setup();
		game = MainActivity.sInstance;
	}

	/**
	 * Values are pasted in unescaped, so sku and payload must hold no quote; purchaseJson("gem",
	 * "p1") yields the token "token-gem", and Purchase reads these three fields back.
	 */
	static String purchaseJson(String sku, String payload) {
		return "{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"token-" + sku + "\"}";
	}

	/** Google Play's answer to a paid purchase; only tests build one. */
	static Intent paid(String sku, String payload) {
		// Response code 0 is BILLING_RESPONSE_RESULT_OK, so handleActivityResult parses the data,
		// stores the purchase in the owned map and reports success.
		return new Intent().putExtra(IabHelper.RESPONSE_CODE, 0)
				.putExtra(IabHelper.INAPP_PURCHASE_DATA, purchaseJson(sku, payload))
				.putExtra(IabHelper.INAPP_DATA_SIGNATURE, "sig-" + sku);
	}

	/** The purchase screen that buy opened closes with this answer. */
	static void answerPurchaseScreen(Activity activity, int resultCode, Intent data) {
		// Precondition: a screen must have been started for result; otherwise the next started
		// activity is null and this line throws.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
	}

	/** A purchase the store owns before the game starts its payment again. */
	private void ownAtStart(String... skus) throws Exception {
		for (String sku : skus) IabHelper.sOwnedPurchases.put(sku, new Purchase(purchaseJson(sku, "old"), "sig-" + sku));
		game.initializePayment("key");
		// Runs the setup and inventory answers posted to the main looper; without it the game
		// would still be waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initializePaymentWaitsForSetup() {
		game.initializePayment("key");
		assertEquals(GP_REQUEST_WAIT, game.getRequest());
		// Until setup has answered, buy and restore are refused and the request turns to error.
		assertFalse(game.buy("gem", "p"));
		assertFalse(game.restore());
		assertEquals(GP_REQUEST_ERROR, game.getRequest());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GP_REQUEST_COMPLEATE, game.getRequest());
	}

	@Test
	public void initializePaymentWithoutBillingServiceIsAnError() {
		IabHelper.sBillingAvailable = false;
		game.initializePayment("key");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GP_REQUEST_ERROR, game.getRequest());
	}

	@Test
	public void buyPaidThenAgainGivesRestoreWithReceipt() throws Exception {
		assertTrue(game.buy("gem", "p1"));
		assertEquals(GP_REQUEST_WAIT, game.getRequest());
		// Handling this answer also puts gem into the owned map, so the next buy finds it there.
		answerPurchaseScreen(game, Activity.RESULT_OK, paid("gem", "p1"));
		assertEquals(GP_REQUEST_COMPLEATE, game.getRequest());
		assertEquals(GP_ERROR_NONE, game.getPurchaseState());
		JSONObject receipt = new JSONObject(game.getReceipt());
		assertEquals(purchaseJson("gem", "p1"), receipt.getString("json"));
		assertEquals("sig-gem", receipt.getString("signature"));

		// launchPurchaseFlow answers an owned product at once with ITEM_ALREADY_OWNED and opens no
		// screen, which the game reports as a restore carrying the earlier receipt.
		assertTrue(game.buy("gem", "p2"));
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals(GP_REQUEST_RESTORE, game.getRequest());
		assertEquals(GP_ERROR_NONE, game.getResponseCode());
		assertEquals(receipt.toString(), game.getReceipt());
	}

	@Test
	public void buyCancelledOrWithAnotherPayloadIsAnError() {
		game.buy("gem", "p1");
		answerPurchaseScreen(game, Activity.RESULT_CANCELED, null);
		assertEquals(GP_REQUEST_ERROR, game.getRequest());
		assertEquals(GP_ERROR_CANCELLED, game.getPurchaseState());

		game.buy("gem", "p2");
		// The payload differs from the p2 given to buy, so the game rejects the receipt even
		// though the helper took the answer as a success.
		answerPurchaseScreen(game, Activity.RESULT_OK, paid("gem", "forged"));
		assertEquals(GP_REQUEST_ERROR, game.getRequest());
		assertEquals(GP_ERROR_RECEIPT_INVALID, game.getPurchaseState());
	}

	@Test
	public void buyOwnedAtStartIsAnsweredFromInventory() throws Exception {
		ownAtStart("gem");
		assertTrue(game.buy("gem", "p1"));
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals(GP_REQUEST_COMPLEATE, game.getRequest());
		assertEquals("sig-gem", game.getSignedData());
	}

	@Test
	public void answerWithAnotherRequestCodeIsNotTaken() {
		game.buy("gem", "p1");
		Intent other = new Intent("other.screen");
		// Request code 5 is not the one buy used, so handleActivityResult declines it and the
		// purchase stays waiting.
		game.startActivityForResult(other, 5);
		shadowOf(game).receiveResult(other, Activity.RESULT_CANCELED, null);
		assertEquals(GP_REQUEST_WAIT, game.getRequest());
	}

	@Test
	public void restoreListsOwnedProducts() throws Exception {
		ownAtStart("gem", "coin");
		assertTrue(game.restore());
		assertEquals(GP_REQUEST_RESTORE, game.getRequest());
		// Owned ids come back in the order they were added; an index past the end gives the empty
		// string.
		assertEquals(2, game.getRestoreCount());
		assertEquals("gem", game.getRestoreProductId(0));
		assertEquals("coin", game.getRestoreProductId(1));
		assertEquals("", game.getRestoreProductId(2));
	}

	@Test
	public void priceListGivesListedPrices() {
		IabHelper.sListedPrices.put("gem", "$0.99");
		game.createPriceList(new String[] { "gem", "coin" });
		assertEquals(GP_REQUEST_COMPLEATE, game.getRequest());
		assertEquals("$0.99", game.getValue("gem"));
		assertEquals("", game.getValue("coin"));
	}

	@Test
	public void productCompletes() {
		game.restore();
		assertTrue(game.product(new String[] { "gem" }, 1));
		assertEquals(GP_REQUEST_COMPLEATE, game.getRequest());
	}

	@Test
	public void consumeAllFinishesWhenNothingIsOwned() throws Exception {
		ownAtStart("gem");
		// The result is -1 while a purchase is owned; consumeAll empties the owned map, after
		// which it reads 0.
		assertEquals(-1, game.isFinishedConsume());
		game.consumeAll();
		assertEquals(0, game.isFinishedConsume());
	}
}
