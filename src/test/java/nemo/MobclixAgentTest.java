/*
 * Drives MobclixAgent's banner and full-screen ad calls on a running activity whose ad views
 * report a load as soon as they are asked. Results are read in two ways: from the visibility of
 * the banner view found in the window, and from the Event/ID pairs the game receives, which events
 * joins into one string.
 */
package nemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mobclix.android.sdk.MobclixAdView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MobclixAgentTest {
	private static final String EVENTS = "Droid_MobclixAgent_General";

	private MasterActivity activity;
	private MobclixAgent ads;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		ads = new MobclixAgent();
		ads.initMobclix(activity, "app-key");
	}

	/**
	 * Builds space-separated "Event/ID" tokens in arrival order; a load and then a click on banner
	 * 5 give "1/5 3/5".
	 */
	private static String events(List<JSONObject> messages) throws Exception {
		StringBuilder out = new StringBuilder();
		for (JSONObject m : messages) {
			out.append(m.getInt("Event")).append('/').append(m.getInt("ID")).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void bannerLoadsReportsTapsAndFollowsTheCalls() throws Exception {
		ads.CreateBanner(5);
		// Idles so any work CreateBanner posted to the main thread has run before the window is
		// searched for the banner.
		ShadowLooper.idleMainLooper();
		MobclixAdView banner = DroidBridgeTest.find(activity.getWindow().getDecorView(), MobclixAdView.class);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		// Event 1 is the load and event 3 the tap, and both carry the banner id 5.
		assertEquals("1/5 3/5", events(Unity.received(EVENTS)));

		// Hide and Pause both make the view INVISIBLE, and Show and Resume both make it VISIBLE
		// again.
		ads.HideBanner(5);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		ads.ShowBanner(5);
		assertEquals(View.VISIBLE, banner.getVisibility());
		ads.PauseBanner(5);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		ads.ResumeBanner(5);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void callsOnAnUnknownBannerAreOnlyLogged() throws Exception {
		ads.CreateBanner(5);
		// After destroy, the view is still in the window. Three later calls on ids the agent no
		// longer knows each log a not-found line under Nemo, three lines in all, and leave the
		// view VISIBLE.
		ads.DestroyBanner(5);
		ShadowLooper.idleMainLooper();
		MobclixAdView banner = DroidBridgeTest.find(activity.getWindow().getDecorView(), MobclixAdView.class);
		ads.HideBanner(5);
		ads.PauseBanner(9);
		ads.CancelBanner(9);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, banner.getVisibility());
		int notFound = 0;
		for (String line : Unity.logged("Nemo")) {
			notFound += line.startsWith("B A N E R  N O T  F O U N D!") ? 1 : 0;
		}
		assertEquals(3, notFound);
		// Only the load of banner 5 reached the game; the calls on unknown ids sent nothing.
		assertEquals("1/5", events(Unity.received(EVENTS)));
	}

	@Test
	public void fullScreenAdIsReadyUntilShownAndReportsItsDismissal() throws Exception {
		// No full-screen ad is ready until one has been requested.
		assertFalse(ads.isFullscreenBannerReady());
		ads.RequestFullScreenAd();
		ShadowLooper.idleMainLooper();
		assertTrue(ads.isFullscreenBannerReady());
		ads.ShowFullscreenBanner();
		ShadowLooper.idleMainLooper();
		assertFalse(ads.isFullscreenBannerReady());
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		// Events 5, 6 and 7 are load, present and dismiss, all with ID -1 because the full-screen
		// ad takes no id.
		assertEquals("5/-1 6/-1 7/-1", events(Unity.received(EVENTS)));
		// Showing uses up the loaded ad, and a new request makes one ready again.
		ads.RequestFullScreenAd();
		ShadowLooper.idleMainLooper();
		assertTrue(ads.isFullscreenBannerReady());
	}
}
