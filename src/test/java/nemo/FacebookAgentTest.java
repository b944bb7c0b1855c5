/*
 * Tests FacebookAgent's login, logout and publish flows against a Facebook client that asks the
 * player in an AlertDialog with Allow and Cancel buttons. answer taps one of those buttons and
 * drains the main looper. Each outcome is then read back as JSON sent under EVENTS, where the
 * Event number tells which outcome occurred and ID echoes the caller's id.
 */
package nemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FacebookAgentTest {
	/**
	 * Every agent outcome arrives under this one listener method, and the tests tell outcomes
	 * apart by Event number.
	 */
	private static final String EVENTS = "Droid_FacebookAgent_General";

	private MasterActivity activity;
	private FacebookAgent agent;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		agent = new FacebookAgent();
		// The agent is set up on the running activity before each test, so Login and Publish have
		// a context for their prompts.
		agent.initFacebook(activity, "1234", "secret");
	}

	/** Answers the service's dialog with Allow or Cancel. */
	private static void answer(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Runs any work the tap posted to the main thread so its message is recorded.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loginSavesTheTokenAndLogoutClearsTheState() throws Exception {
		agent.Login();
		answer(DialogInterface.BUTTON_POSITIVE);
		JSONObject answer = Unity.only(EVENTS);
		// Event 5 marks a successful login, and its ID is -1 because Login takes no request id.
		assertEquals(5, answer.getInt("Event"));
		assertEquals(-1, answer.getInt("ID"));
		assertTrue(agent.isLoggedIn());
		// The token is stored in the default shared preferences under FacebookToken.
		assertNotNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("FacebookToken", null));
		agent.Logout();
		assertFalse(agent.isLoggedIn());
	}

	@Test
	public void aCancelledLoginFailsWithoutAnError() throws Exception {
		agent.Login();
		answer(DialogInterface.BUTTON_NEGATIVE);
		JSONObject answer = Unity.only(EVENTS);
		// Event 6 marks a failed login, and a cancel adds no Error field.
		assertEquals(6, answer.getInt("Event"));
		assertFalse(answer.has("Error"));
		assertFalse(agent.isLoggedIn());
	}

	@Test
	public void publishSucceedsWithAPostIdAndCanBeCancelled() throws Exception {
		agent.Publish("Nemo", "http://n", "cap", "desc", "http://i", "http://h", "Play", "http://l", "Hi", 21);
		answer(DialogInterface.BUTTON_POSITIVE);
		JSONObject done = Unity.only(EVENTS);
		// Event 0 marks a completed publish, and ID echoes the 21 passed to Publish.
		assertEquals(0, done.getInt("Event"));
		assertEquals(21, done.getInt("ID"));

		agent.Publish("Nemo", "http://n", "cap", "desc", "http://i", "http://h", "Play", "http://l", "Hi", 22);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// The first publish's message is still in the log, so the cancel is at index 1; Event 1
		// marks a cancelled publish.
		JSONObject cancelled = Unity.received(EVENTS).get(1);
		assertEquals(1, cancelled.getInt("Event"));
		assertEquals(22, cancelled.getInt("ID"));
	}
}
