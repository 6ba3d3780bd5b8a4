// Stand-in for the Unity engine: not Unity's code; a plain activity that, as Unity's own does,
// makes itself UnityPlayer.currentActivity when it is created. It renders nothing.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
