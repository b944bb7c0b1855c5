// Stand-in for Mobclix's full-screen ad (Mobclix is an ad network that can't be reached here).
// requestAd reports a load; displayRequestedAd shows a plain dialog and reports it, and its
// dismissal is reported too.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class MobclixFullScreenAdView {
	private final Activity activity;
	private final List<MobclixFullScreenAdViewListener> listeners = new ArrayList<MobclixFullScreenAdViewListener>();

	public MobclixFullScreenAdView(Activity activity) {
		this.activity = activity;
	}

	public void addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
		listeners.add(listener);
	}

	public void requestAd() {
		for (MobclixFullScreenAdViewListener listener : listeners) {
			listener.onFinishLoad(this);
		}
	}

	public void displayRequestedAd() {
		AlertDialog ad = new AlertDialog.Builder(activity).setTitle("Advertisement")
				.setMessage("Full-screen ad").setPositiveButton("Close", null).create();
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				for (MobclixFullScreenAdViewListener listener : listeners) {
					listener.onDismissAd(MobclixFullScreenAdView.this);
				}
			}
		});
		for (MobclixFullScreenAdViewListener listener : listeners) {
			listener.onPresentAd(this);
		}
		ad.show();
	}
}
