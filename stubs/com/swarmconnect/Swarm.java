// Stand-in for Swarm, a game's online service (sign-in, leaderboards, cloud data), which can't be
// reached here. init signs a user in at once; the screens are only asked for, in the log.
package com.swarmconnect;

import android.app.Activity;
import android.util.Log;

import com.swarmconnect.delegates.SwarmLoginListener;

public class Swarm {
	static final String TAG = "Swarm";

	public static SwarmActiveUser user;
	private static boolean enabled;
	private static boolean active;

	public static void init(Activity activity, int appId, String appKey, SwarmLoginListener listener) {
		enabled = true;
		listener.loginStarted();
		user = new SwarmActiveUser();
		Log.i(TAG, "app " + appId + " logged in");
		listener.userLoggedIn(user);
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isLoggedIn() {
		return user != null;
	}

	public static void setActive(Activity activity) {
		active = true;
		Log.i(TAG, "active " + active);
	}

	public static void setInactive(Activity activity) {
		active = false;
		Log.i(TAG, "active " + active);
	}

	public static void showDashboard() {
		Log.i(TAG, "show dashboard");
	}

	public static void showLeaderboards() {
		Log.i(TAG, "show leaderboards");
	}

	public static void showAchievements() {
		Log.i(TAG, "show achievements");
	}
}
