// Stand-in for Mobclix's banner callbacks (Mobclix is an ad network that can't be reached here).
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView view);

	void onFailedLoad(MobclixAdView view, int errorCode);

	boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode);

	void onCustomAdTouchThrough(MobclixAdView view, String string);

	void onAdClick(MobclixAdView view);

	String keywords();

	String query();
}
