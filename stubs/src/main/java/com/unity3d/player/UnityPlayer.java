// Stand-in for the Unity engine: not Unity's code, only the member that this plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	/** The activity that runs the game; set by UnityPlayerNativeActivity.onCreate. */
	public static Activity currentActivity;
}
