// Stand-in for Mobclix's 320x50 banner (Mobclix is an ad network that can't be reached here).
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Context context) {
		super(context);
	}
}
