// Stand-in for Mobclix's full-screen ad callbacks (Mobclix is an ad network that can't be reached
// here).
package com.mobclix.android.sdk;

public interface MobclixFullScreenAdViewListener {
	void onFinishLoad(MobclixFullScreenAdView view);

	void onFailedLoad(MobclixFullScreenAdView view, int errorCode);

	void onPresentAd(MobclixFullScreenAdView view);

	void onDismissAd(MobclixFullScreenAdView view);

	String keywords();

	String query();
}
