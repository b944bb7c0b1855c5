// Stand-in for Unity's player, the host engine, which no registry serves. What the game would
// receive is logged under the tag "Unity" as "<game object>|<method>|<message>".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "|" + method + "|" + message);
	}
}
