/*
 * Exercises CommonPlugin's device queries on a Robolectric MainActivity. Each test first sets the
 * answer through shadows of the package manager, telephony, Wi-Fi, secure settings or clipboard,
 * then checks what the plugin returns.
 */
package com.norvitra.onepiecedancebattle.commonplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norvitra.onepiecedancebattle.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CommonPluginTest {
	private MainActivity activity;
	private final CommonPlugin plugin = new CommonPlugin();

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void isInnocentDeviceUntilSuIsInstalled() {
		// With no such package installed the device counts as innocent; installing the package
		// named below makes IsInnocentDevice false.
		assertTrue(plugin.IsInnocentDevice());
		PackageInfo su = new PackageInfo();
		su.packageName = "com.noshufou.android.su";
		shadowOf(activity.getPackageManager()).installPackage(su);
		assertFalse(plugin.IsInnocentDevice());
	}

	@Test
	public void bundleIdentifierAndOsVersion() {
		assertEquals("com.norvitra.onepiecedancebattle", plugin.GetBundleIdentifier());
		assertEquals("35", plugin.GetOperatingSystemVersion());
	}

	@Test
	public void deviceIdFromSimElseWifiAndAndroidId() {
		TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tel).setSimSerialNumber("8981");
		shadowOf(tel).setSubscriberId("4401");
		// With a SIM present the id is the SIM serial followed by the subscriber id: 8981 and 4401
		// give 89814401.
		assertEquals("89814401", plugin.GetDeviceID());

		// Once the SIM is absent the id becomes the Wi-Fi MAC address followed by the Android ID,
		// as the next lines set up.
		shadowOf(tel).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:00:00:01");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", plugin.GetAndroidID());
		assertEquals("02:00:00:00:00:01a1b2", plugin.GetDeviceID());
	}

	@Test
	public void signatureIsTheFirstCertificate() {
		// Two certificates are set, and only the first one's string comes back.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature("0a1b"), new Signature("2c3d") };
		assertEquals("0a1b", plugin.GetSignature());
	}

	@Test
	public void copyClipboardSetsThePrimaryClip() {
		plugin.copyClipboard("friend code 123");
		ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// The clip is stored under the label data, with the copied text as its first item.
		assertEquals("data", clip.getDescription().getLabel());
		assertEquals("friend code 123", clip.getItemAt(0).getText());
	}
}
