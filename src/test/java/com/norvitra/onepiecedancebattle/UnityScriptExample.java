/*
 * Plays, in one test and without assertions, the sequence of calls the game's scripts make. It
 * lists two prices in IabHelper's shared store and starts MainActivity through Robolectric. It
 * then drives the billing commands on MainActivity.sInstance and the device queries on a
 * CommonPlugin, printing each answer. The purchase screen that buy opens is closed by hand with a
 * cancel, so the later getters show the state after a failed purchase.
 */
package com.norvitra.onepiecedancebattle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.android.iap.util.IabHelper;
import com.norvitra.onepiecedancebattle.activity.MainActivity;
import com.norvitra.onepiecedancebattle.commonplugin.CommonPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Unity's part, as the game's scripts would play it: Android starts MainActivity, then the scripts
 * call the plug-in. Run it with: mvn test -Dtest=UnityScriptExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {
	@Test
	public void gameScripts() {
		// IabHelper's store maps are static and outlive each test, so they are emptied before this
		// run lists its own prices.
		IabHelper.sListedPrices.clear();
		IabHelper.sOwnedPurchases.clear();
		IabHelper.sListedPrices.put("gem_pack", "$0.99");
		IabHelper.sListedPrices.put("coin_pack", "$1.99");
		Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity game = MainActivity.sInstance;

		game.createPriceList(new String[] { "gem_pack", "coin_pack" });
		System.out.println("getValue(gem_pack) = " + game.getValue("gem_pack"));
		// ticket was not in the list given to createPriceList, so its price comes back as the
		// empty string.
		System.out.println("getValue(ticket) = " + game.getValue("ticket"));
		System.out.println("buy(gem_pack) = " + game.buy("gem_pack", "player-42"));
		System.out.println("getRequest() while the purchase screen is open = " + game.getRequest());
		// Answers the screen that buy started with a cancel and no data, as if the player backed
		// out.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		System.out.println("getRequest() after the screen was closed = " + game.getRequest());
		System.out.println("getPurchaseState() = " + game.getPurchaseState());
		System.out.println("restore() = " + game.restore());
		System.out.println("getRestoreCount() = " + game.getRestoreCount());
		System.out.println("getReceipt() = " + game.getReceipt());

		CommonPlugin plugin = new CommonPlugin();
		System.out.println("GetBundleIdentifier() = " + plugin.GetBundleIdentifier());
		System.out.println("GetOperatingSystemVersion() = " + plugin.GetOperatingSystemVersion());
		System.out.println("IsInnocentDevice() = " + plugin.IsInnocentDevice());
		System.out.println("GetAndroidID() = " + plugin.GetAndroidID());
		plugin.copyClipboard("friend code 123");
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		System.out.println("copyClipboard: clipboard holds " + clipboard.getPrimaryClip().getItemAt(0).getText());
	}
}
