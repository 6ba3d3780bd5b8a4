// Stand-in for the GrowthPush SDK: not its code, and it reaches no push server. It only logs what
// it is given, under the tag "GrowthPush", and sends nothing anywhere.
package com.growthpush;

import android.content.Context;
import android.util.Log;

import com.growthpush.handler.OnlyNotificationReceiveHandler;
import com.growthpush.model.Environment;

public class GrowthPush {
	private static final String TAG = "GrowthPush";
	private static final GrowthPush sInstance = new GrowthPush();

	public static GrowthPush getInstance() {
		return sInstance;
	}

	public GrowthPush initialize(Context context, int applicationId, String credentialId, Environment environment, boolean debug) {
		Log.d(TAG, "initialize: applicationId=" + applicationId + " credentialId=" + credentialId
				+ " environment=" + environment + " debug=" + debug);
		return this;
	}

	public void register(String senderId) {
		Log.d(TAG, "register: senderId=" + senderId);
	}

	public void setReceiveHandler(OnlyNotificationReceiveHandler handler) {
		Log.d(TAG, "setReceiveHandler: " + handler.getClass().getName());
	}
}
