package nemo;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Reads what the game received through UnityPlayer.UnitySendMessage, and the stand-ins' log. */
final class Unity {
	private Unity() {
	}

	/** The messages that reached DroidBridge.UnityListener's method, oldest first. */
	static List<JSONObject> received(String method) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			String[] parts = item.msg.split("\\|", 3);
			if (parts[0].equals(DroidBridge.UnityListener) && parts[1].equals(method)) {
				out.add(new JSONObject(parts[2]));
			}
		}
		return out;
	}

	/** The one message that reached the method, once any waiting main-thread work has run. */
	static JSONObject only(String method) throws Exception {
		ShadowLooper.idleMainLooper();
		List<JSONObject> all = received(method);
		assertEquals(all.toString(), 1, all.size());
		return all.get(0);
	}

	/** Waits up to ten seconds for a message sent from another thread. */
	static JSONObject await(String method) throws Exception {
		for (int i = 0; i < 200 && received(method).isEmpty(); i++) {
			Thread.sleep(50);
		}
		return only(method);
	}

	static List<String> logged(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}
}
