/*
 * Drives DroidBridge the way a game script would, on a MasterActivity that Robolectric has fully
 * started, and checks what Android shows: dialogs, started intents, toasts, the options menu and
 * views. It also checks the result messages the game receives, which it reads back through
 * Unity.received. startGame gives each test a fresh activity and bridge. latest fetches the newest
 * dialog, labels reads its three buttons in BUTTONS order, and tap clicks one button and returns
 * the "Button" number of the single new result message after checking its "ID". find searches a
 * view tree and is shared with MobclixAgentTest.
 */
package nemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DroidBridgeTest {
	/**
	 * The listener method that carries message-box results; tap counts and reads only messages
	 * sent under this name.
	 */
	private static final String RESULT = "Droid_XcodeBridge_MessageResult";
	/**
	 * This order gives the index used by labels and by the result tables: 0 is positive, 1 is
	 * negative and 2 is neutral.
	 */
	private static final int[] BUTTONS = { DialogInterface.BUTTON_POSITIVE,
			DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };

	private MasterActivity activity;
	private DroidBridge bridge;

	@Before
	public void startGame() {
		// setup() takes the activity through creation to resumed and visible, so dialogs and views
		// can be shown on it.
		activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		bridge = new DroidBridge();
		// Every Show call in the tests builds its dialog on this activity, so the bridge gets it
		// before any test runs.
		bridge.SetCurrentActivity(activity);
	}

	/**
	 * This cast fails if the newest dialog is not an AlertDialog, such as the browser in the last
	 * test, so that test uses ShadowDialog directly.
	 */
	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The labels of the positive, negative and neutral buttons, null where there is none. */
	private static List<String> labels(AlertDialog dialog) {
		List<String> out = new ArrayList<String>();
		for (int which : BUTTONS) {
			Button b = dialog.getButton(which);
			// Only visible buttons count, so a button the dialog keeps hidden reads as null; the
			// single-button type 4 gives OK, null, null.
			out.add(b.getVisibility() == View.VISIBLE ? b.getText().toString() : null);
		}
		return out;
	}

	/** Taps the button and gives the result number that the game received for it. */
	private static int tap(AlertDialog dialog, int which, int id) throws Exception {
		// Idling first lets earlier posted work land before the count, so no leftover message is
		// taken as this tap's answer.
		ShadowLooper.idleMainLooper();
		int before = Unity.received(RESULT).size();
		dialog.getButton(which).performClick();
		// Idles again so a result posted to the main thread is recorded before the list is read.
		ShadowLooper.idleMainLooper();
		List<JSONObject> all = Unity.received(RESULT);
		// Each tap must add exactly one message; with before at 0, the list must hold 1 and index
		// 0 is the answer.
		assertEquals(before + 1, all.size());
		JSONObject answer = all.get(before);
		// The ID must echo the id given to the Show call, for example 7 in the first test.
		assertEquals(id, answer.getInt("ID"));
		return answer.getInt("Button");
	}

	@Test
	public void messageBoxSendsTheTappedButtonAndClosesById() throws Exception {
		bridge.ShowMessageBox(7, DroidBridge.DroidMessageType.YesNo.getValue(), "Save?", "Game");
		AlertDialog dialog = latest();
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList("Yes", "No", null), labels(dialog));
		assertTrue(bridge.isAnyMessageOpen());
		assertTrue(bridge.isMessageOpenWithID(7));
		// Yes on a Yes/No box reports 4, the same number as the table row for type 1 in the next
		// test.
		assertEquals(4, tap(dialog, DialogInterface.BUTTON_POSITIVE, 7));

		// Type 4 is the single-OK box, so id 8 is open while box 7 is closed by id.
		bridge.ShowMessageBox(8, 4, "Other", "Game");
		bridge.CloseMessageBox(7, 0);
		assertFalse(bridge.isMessageOpenWithID(7));
		assertTrue(bridge.isMessageOpenWithID(8));
		// An id with no box, 99 here, closes nothing, and box 8 stays on screen.
		bridge.CloseMessageBox(99, 0);
		assertTrue(latest().isShowing());
		bridge.CloseMessageBox(8, 0);
		assertFalse(latest().isShowing());
		assertFalse(bridge.isAnyMessageOpen());
	}

	@Test
	public void eachMessageTypeHasItsButtonsAndResults() throws Exception {
		// type: positive, negative, neutral label, then the result numbers in that order
		Object[][] types = { { 1, "Yes", "No", null, 4, 5 }, { 2, "OK", "Cancel", null, 1, 2 },
				{ 3, "Retry", "Cancel", null, 3, 2 }, { 4, "OK", null, null, 1 },
				{ 5, "Sure", "Later", null, 6, 7 }, { 6, "Never", "Later", null, 8, 7 },
				{ 7, "Sure", "Later", "Never", 6, 7, 8 }, { 8, null, null, null },
				{ 10, null, null, null } };
		for (Object[] t : types) {
			int type = (Integer) t[0];
			// The id equals the type, so tap can check the echoed ID against the row.
			bridge.ShowMessageBox(type, type, "m", "t");
			AlertDialog dialog = latest();
			assertEquals("type " + type, Arrays.asList((String) t[1], (String) t[2], (String) t[3]), labels(dialog));
			for (int i = 4; i < t.length; i++) {
				// A fresh box is shown for each tap, so every click lands on a box that has not
				// been answered yet.
				bridge.ShowMessageBox(type, type, "m", "t");
				// i minus 4 pairs each result with its button; for type 7, positive Sure gives 6,
				// negative Later gives 7 and neutral Never gives 8.
				assertEquals("type " + type, t[i], tap(latest(), BUTTONS[i - 4], type));
			}
		}
	}

	@Test
	public void customMessageBoxMapsItsThreeButtons() throws Exception {
		// The results follow BUTTONS order: positive Play gives 10, negative Quit gives 9 and
		// neutral Shop gives 11.
		int[] results = { 10, 9, 11 };
		for (int i = 0; i < 3; i++) {
			bridge.ShowCustomMessageBox(3, "m", "t", "Play", "Shop", "Quit");
			// The second label argument ends up neutral and the third negative, so Play, Shop,
			// Quit read back as Play, Quit, Shop.
			assertEquals(Arrays.asList("Play", "Quit", "Shop"), labels(latest()));
			assertEquals(results[i], tap(latest(), BUTTONS[i], 3));
		}
		// With a null first label and the texts none and noneAtAll, the box shows no button at
		// all.
		bridge.ShowCustomMessageBox(4, "m", "t", null, "none", "noneAtAll");
		assertEquals(Arrays.asList(null, null, null), labels(latest()));
	}

	@Test
	public void textInputBoxMapsItsButtonsAndReadsTheTypedText() throws Exception {
		// The results follow BUTTONS order: positive OK gives 14, negative Random gives 15 and
		// neutral Cancel gives 13.
		int[] results = { 14, 15, 13 };
		for (int i = 0; i < 3; i++) {
			// After the id come the starting text, message and title, then the labels. The labels
			// show that the fifth argument goes neutral, the sixth positive and the seventh
			// negative.
			bridge.ShowMessageBoxWithTextInput(6, "Player", "Name?", "t", "Cancel", "OK", "Random");
			assertEquals(Arrays.asList("OK", "Random", "Cancel"), labels(latest()));
			// Before anything is typed, the bridge returns the starting text given to the call.
			assertEquals("Player", bridge.getMSGwTextValue());
			assertEquals(results[i], tap(latest(), BUTTONS[i], 6));
		}
		// A none label and a null label leave only the positive OK, and the starting text is
		// empty.
		bridge.ShowMessageBoxWithTextInput(6, "", "Name?", "t", "none", "OK", null);
		assertEquals(Arrays.asList("OK", null, null), labels(latest()));
		// After the field's text is changed, the bridge returns Nemo rather than the empty
		// starting text, so it reads the field when asked.
		find(latest().getWindow().getDecorView(), EditText.class).setText("Nemo");
		assertEquals("Nemo", bridge.getMSGwTextValue());
	}

	@Test
	public void sendMailOffersAChooserOrToastsWithoutAClient() {
		// The HTML body comes back as text whose toString is Hi, so the tags are parsed rather
		// than sent raw.
		bridge.SendMail("a@b.c", "<b>Hi</b>", "Score");
		// The activity started is a chooser, and the mail intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Score", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hi", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		// With checkActivities on, Robolectric fails any start whose intent no installed app
		// resolves, so the bridge falls back to its toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		bridge.SendMail("a@b.c", "Hi", "Score");
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orientationAndOptionsMenuFollowTheGame() {
		bridge.SetOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// No options menu exists until ShowOptionsMenu asks for one.
		assertNull(shadowOf(activity).getOptionsMenu());
		bridge.ShowOptionsMenu();
		assertNotNull(shadowOf(activity).getOptionsMenu());
	}

	@Test
	public void openUrlShowsThePageWhenLoadedWithASpinnerBefore() {
		// Only the last two numbers are checked here, as the width and height of the page's
		// container.
		bridge.OpenURL("http://127.0.0.1:9/page", "Help", 10, 20, 300, 400);
		Dialog browser = ShadowDialog.getLatestDialog();
		assertTrue(browser instanceof BrowserDialog);
		assertTrue(browser.isShowing());
		WebView web = find(browser.getWindow().getDecorView(), WebView.class);
		assertEquals("http://127.0.0.1:9/page", shadowOf(web).getLastLoadedUrl());
		// The size is set on the WebView's grandparent, not on the WebView itself.
		ViewGroup.LayoutParams size = ((View) web.getParent().getParent()).getLayoutParams();
		assertEquals(300, size.width);
		assertEquals(400, size.height);
		// The page stays hidden until its load finishes.
		assertEquals(View.INVISIBLE, web.getVisibility());

		// Robolectric's WebView does not really load pages, so the test calls the client's
		// callbacks itself to step through a load.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:9/page", null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog);
		assertTrue(spinner.isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:9/page");
		// Finishing the load both dismisses the spinner and makes the page visible.
		assertFalse(spinner.isShowing());
		assertEquals(View.VISIBLE, web.getVisibility());

		// Closed with the back key while its page loads, a browser stays closed when it finishes.
		bridge.OpenURL("http://127.0.0.1:9/slow", "Help", 10, 20, 300, 400);
		Dialog closed = ShadowDialog.getLatestDialog();
		WebView loading = find(closed.getWindow().getDecorView(), WebView.class);
		// Back closes the browser while its load is still pending; the finish that follows must
		// not show it again.
		closed.onBackPressed();
		shadowOf(loading).getWebViewClient().onPageFinished(loading, "http://127.0.0.1:9/slow");
		assertFalse(closed.isShowing());
	}

	/**
	 * Searches depth-first in pre-order, with the root itself checked first, and returns the first
	 * match or null when none exists.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
