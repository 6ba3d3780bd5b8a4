/*
 * Sets up GrowthPush push notifications once, when the app process starts, with development or
 * production settings chosen from the package name, and installs a handler that only shows
 * received notifications.
 */
package com.norvitra.onepiecedancebattle.commonplugin;

import android.app.Application;
import android.util.Log;

import com.growthpush.GrowthPush;
import com.growthpush.handler.OnlyNotificationReceiveHandler;
import com.growthpush.model.Environment;

/**
 * カスタムアプリケーションクラス
 */
public class CustomApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();

		// GrowthPush
		boolean isDevelopment;
		// Only this exact package name counts as production; any other name selects the
		// development sender id, environment and debug flag.
		if(getPackageName().equals("com.norvitra.onepiecedancebattle")) isDevelopment = false;
		else isDevelopment = true;
		String senderID = isDevelopment ? "YOUR_DEBUG_GCM_SENDER_ID" : "YOUR_RELEASE_GCM_SENDER_ID";
		GrowthPush.getInstance().initialize(getApplicationContext(), 0, "YOUR_GROWTHPUSH_CREDENTIAL_ID",	isDevelopment ? Environment.development : Environment.production, isDevelopment).register(senderID);
		GrowthPush.getInstance().setReceiveHandler(new OnlyNotificationReceiveHandler());

		// initializaions complete.
		Log.d("CommonPlugin", "Costum Application Start.  " + getPackageName());
	}
}
