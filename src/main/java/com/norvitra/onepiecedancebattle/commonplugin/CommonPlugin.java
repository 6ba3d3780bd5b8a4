/*
 * Collects small device and app queries for the Unity side, each reading from
 * UnityPlayer.currentActivity, so every call needs that activity to be set. Public methods hand
 * off to private helpers: a package-presence check, the package name and SDK level, a device
 * identifier built from SIM or Wi-Fi data plus the Android ID, and the first signing certificate.
 * Clipboard copies are posted to the UI thread, and the SDK level picks the older or newer
 * clipboard API.
 */
package com.norvitra.onepiecedancebattle.commonplugin;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

/**
 * Admobとは全く関係のない共通コードを可能な限り集めていくクラス
 *
 */
public class CommonPlugin {
	/**
	 * 導入端末の正常判定
	 * 例)Android端末のrootフラグ、iPhoneのjailbreakフラグ判定を行う
	 *
	 * @return	正常か
	 */
	public boolean IsInnocentDevice() {
		return this._IsInnocentDevice();
	}
	private boolean _IsInnocentDevice() {
		// Starts false, so the result is true only when the lookup below throws
		// NameNotFoundException, meaning no package with that name is installed; if the package is
		// found, false is returned.
		boolean ret = false;
		try {
			UnityPlayer.currentActivity.getPackageManager().getApplicationInfo("com.noshufou.android.su", 0);
		}
		catch(NameNotFoundException e) {
			ret = true;
		}

		return ret;
	}
	
	/**
	 * AndroidManifestに記載したbundleIdentifierをパースする
	 *
	 * @return bundleIdentifier
	 */
	public String GetBundleIdentifier() {
		return UnityPlayer.currentActivity.getPackageName();
	}
	
	/**
	 * 端末ごとのオペレーティングシステムバージョンを取得
	 *
	 * @return	OSバージョン
	 */
	public String GetOperatingSystemVersion() {
		// The SDK level as a decimal string, so level 19 becomes "19" rather than a release name.
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	
	/**
	 * デバイスを識別するためのユニークを識別させるための文字列です.
	 * @return 取得できた文字列
	 */
	public String GetDeviceID() {
		return this._GetDeviceID();
	}
	public String GetAndroidID() {
		return this._GetAndroidID();
	}
	public String GetSignature() {
		return this._GetSignature();
	}

	private String _GetDeviceID() {
		// SIM無チェック
		TelephonyManager telManager =
				(TelephonyManager)UnityPlayer.currentActivity.
				getSystemService(Context.TELEPHONY_SERVICE);

		String id;
		// With a ready SIM the id is the SIM serial followed by the subscriber id; in any other
		// SIM state it is the Wi-Fi MAC address followed by the Android ID.
		if(telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			id = telManager.getSimSerialNumber() + telManager.getSubscriberId();
		}
		else {
			WifiManager wifiManager = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			id = wifiInfo.getMacAddress();
			id += _GetAndroidID();
		}

		return id;
	}

	private String _GetAndroidID() {
		return Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Secure.ANDROID_ID);
	}

	private String _GetSignature() {
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(GetBundleIdentifier(), PackageManager.GET_SIGNATURES);
			// Only the first signature is returned; "" comes back when the array is empty or the
			// package lookup fails.
			if (packageInfo.signatures.length >= 1) {
				return packageInfo.signatures[0].toCharsString();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	public void copyClipboard(final String text) {
		UnityPlayer.currentActivity.runOnUiThread(
			new Runnable() {
				
				@Override
				public void run() {
					// This runs on the UI thread through runOnUiThread; below API 11 only
					// android.text.ClipboardManager is available, so the older helper is used
					// there.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
						copyClipboardUnder11(text);
			        }else{
			        	copyClipboardOver11(text);
			        }
				}
			}
		);
	}
	
	public void copyClipboardUnder11(String text){
        android.text.ClipboardManager cliptext =
                (android.text.ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cliptext.setText(text);
    }
 
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copyClipboardOver11(String text){
        android.content.ClipboardManager clipboardMng =
                (android.content.ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData.Item item = new ClipData.Item(text);
        String[] mimeType = new String[1];
        mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;

        // Wraps the single text item with the label "data" and one text/plain MIME type.
        ClipData cd = new ClipData("data", mimeType, item);
        clipboardMng.setPrimaryClip(cd);
    }
}
