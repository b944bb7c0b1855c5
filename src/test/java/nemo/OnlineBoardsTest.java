/*
 * Exercises OnlineBoards after initBoards on a running activity. It checks the Event numbers sent
 * to two listener methods, BOARDS for login and board events and BRIDGE for score and cloud
 * results, and the lines logged under the Swarm and Nemo tags. events joins one method's Event
 * numbers in arrival order, separated by spaces.
 */
package nemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OnlineBoardsTest {
	private static final String BOARDS = "Droid_OnlineBoards_Event";
	private static final String BRIDGE = "Droid_OnlineBridge_Event";

	private OnlineBoards boards;

	@Before
	public void startGame() {
		MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		boards = new OnlineBoards();
		// initBoards alone starts the login, since the first test only idles the looper before it
		// reads events 1 and 6.
		boards.initBoards(activity, 42, "secret");
	}

	private static String events(String method) throws Exception {
		StringBuilder out = new StringBuilder();
		for (JSONObject m : Unity.received(method)) {
			out.append(m.getInt("Event")).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void loginFetchesTheBoardsAndScreensAreAskedFor() throws Exception {
		ShadowLooper.idleMainLooper();
		// Event 1 and then event 6 arrive, in that order, after the login.
		assertEquals("1 6", events(BOARDS));
		assertTrue(boards.isLoggedIn());
		assertTrue(boards.isEnabled());
		boards.ShowDashboard();
		boards.ShowLeaderboards();
		boards.ShowAchievements();
		List<String> swarm = Unity.logged("Swarm");
		// Only the last three Swarm lines are compared, because the activity's lifecycle logs
		// Swarm lines of its own first.
		assertEquals(Arrays.asList("show dashboard", "show leaderboards", "show achievements"),
				swarm.subList(swarm.size() - 3, swarm.size()));
	}

	@Test
	public void scoresGoToCachedLookedUpOrNoBoard() throws Exception {
		// Board 2 logs NOT FOUND! on its first score and FOUND! on its second, while board 99 logs
		// NOT FOUND! and sends no event. BRIDGE therefore gets two event 4 messages, both for
		// board 2.
		boards.SubmitScore(2, 300);
		// Idles between the two board 2 scores so the first score's main-thread work has run
		// before the second is sent.
		ShadowLooper.idleMainLooper();
		boards.SubmitScore(2, 500);
		boards.SubmitScore(99, 10);
		ShadowLooper.idleMainLooper();
		assertEquals("4 4", events(BRIDGE));
		for (JSONObject m : Unity.received(BRIDGE)) {
			assertEquals(2, m.getInt("LeaderbordID"));
		}
		List<String> lookups = Unity.logged("Nemo");
		// NOT FOUND! also ends in FOUND!, so this filter keeps both kinds of lookup line.
		lookups.removeIf(line -> !line.endsWith("FOUND!"));
		assertEquals(Arrays.asList("NOT FOUND!", "FOUND!", "NOT FOUND!"), lookups);
	}

	@Test
	public void cloudDataComesBackByKey() throws Exception {
		boards.SubmitCloud("save", "{\"level\":3}");
		// The request with id 4 returns the stored string, exactly as submitted, under event 7.
		boards.RequestCloudData("save", 4);
		JSONObject answer = Unity.only(BRIDGE);
		assertEquals(7, answer.getInt("Event"));
		assertEquals("{\"level\":3}", answer.getString("Response"));
		assertEquals(4, answer.getInt("ID"));
	}
}
