// Stand-in for Mobclix's banner view (Mobclix is an ad network that can't be reached here). It
// shows a plain coloured strip; getAd reports a load, and a tap on it reports a click.
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends View {
	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixAdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0, 120, 200));
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				for (MobclixAdViewListener listener : listeners) {
					listener.onAdClick(MobclixAdView.this);
				}
			}
		});
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void getAd() {
		for (MobclixAdViewListener listener : listeners) {
			listener.onSuccessfulLoad(this);
		}
	}

	// Ads load at once and never refresh here, so there is nothing to resume, pause or cancel.
	public void resume() {
	}

	public void pause() {
	}

	public void cancelAd() {
	}
}
