// Stand-in for Swarm's signed-in user (Swarm is a game's online service): cloud data is kept by
// key, and answers come later on the main thread, as from a service.
package com.swarmconnect;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SwarmActiveUser {
	public interface GotCloudDataCB {
		void gotData(String data);
	}

	private final Map<String, String> cloud = new HashMap<String, String>();

	public void saveCloudData(String key, String data) {
		cloud.put(key, data);
	}

	public void getCloudData(String key, final GotCloudDataCB callback) {
		final String data = cloud.get(key);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotData(data);
			}
		});
	}
}
