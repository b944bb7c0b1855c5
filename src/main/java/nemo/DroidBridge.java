/*
 * Exposes native dialogs, mail, orientation and an in-app browser to a Unity game, and reports
 * dialog button taps back to it. The Show methods are called from Unity's thread. Each posts a
 * runnable to the UI thread that builds an AlertDialog, attaches buttons through one of the
 * PutButtons helpers, shows it and records it in DialogsMap under the caller's id. Each button's
 * listener sends JSON holding a DroidMessageResult value and that id to the Unity object named by
 * UnityListener. CloseMessageBox later removes and dismisses the dialog by id.
 */
package nemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DroidBridge {
	/**
	 * These are the codes sent to Unity as the "Button" field. The receiver sees the explicit
	 * ints, not the ordinals, e.g. No is sent as 5.
	 */
	public enum DroidMessageResult {
		OK(1), Cancel(2), Retry(3), Yes(4), No(5), Sure(6), Later(7), Never(8), CustomCancel(
				9), CustomButton1(10), CustomButton2(11), EndWaiting(12), WithTextCancel(
				13), WithTextButton1(14), WithTextButton2(15);
		int value = 0;

		DroidMessageResult(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	};

	public enum DroidBridgeEvent {
		Success(1), Failed(2), AppendData(3), RejectedLocation(4), UpdatedLocation(
				5), NotificationReceiveToken(6), NotificationReceiveData(7), NotificationReceiveRejected(
				8);
		int value = 0;

		DroidBridgeEvent(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	};

	public enum DroidMessageType {
		YesNo(1), OKCancel(2), RetryCancel(3), OK(4), SureLater(5), NeverLater(
				6), NeverSureLater(7), Waiting(8), Custom(9), CustomWithInput(
				10);
		int value = 0;

		DroidMessageType(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Values 1 to 8 map one-to-one. 9, 10 and any other value, including 0 or negatives, give
		 * Custom. For example, ByInt(10) returns Custom rather than CustomWithInput, and
		 * PutButtonsOnAlertDialog gives Custom no buttons.
		 */
		public static DroidMessageType ByInt(int val) {
			DroidMessageType type;
			switch (val) {
			case 1:
				type = DroidMessageType.YesNo;
				break;
			case 2:
				type = DroidMessageType.OKCancel;
				break;
			case 3:
				type = DroidMessageType.RetryCancel;
				break;
			case 4:
				type = DroidMessageType.OK;
				break;
			case 5:
				type = DroidMessageType.SureLater;
				break;
			case 6:
				type = DroidMessageType.NeverLater;
				break;
			case 7:
				type = DroidMessageType.NeverSureLater;
				break;
			case 8:
				type = DroidMessageType.Waiting;
				break;
			default:
				type = DroidMessageType.Custom;
				break;
			}
			return type;
		}
	};

	/**
	 * Keyed by the caller's id. Showing a second dialog with the same id replaces the entry, and
	 * only the newest one stays reachable from CloseMessageBox. Unity's thread reads it while the UI
	 * thread writes it.
	 */
	private Map<Integer, AlertDialog> DialogsMap = Collections.synchronizedMap(new HashMap<Integer, AlertDialog>());

	public DroidBridge() {
		DialogsMap.clear();
	}
	/**
	 * This is the name of the Unity GameObject that receives every SendMessage2Core call. Because
	 * it is public and static, changing it redirects messages from every bridge instance and from
	 * DroidStat.
	 */
	public static String UnityListener="Manager - Core";
	Activity MyActivity;
	/**
	 * Must be called before the methods that use MyActivity; until then MyActivity is null and
	 * those methods throw a NullPointerException.
	 */
	public void SetCurrentActivity(Activity act) {

		MyActivity = act;

		Log.i("Nemo", "Activity Set!");
	}

	/**
	 * Returns at once, because the dialog is built and shown later on the UI thread.
	 * isMessageOpenWithID(id) stays false until that runnable has run.
	 */
	public void ShowMessageBox(final int id, final int type, final String msg,
			final String title) {

		Runnable showdialog = new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(MyActivity);
				alert.setMessage(msg);
				alert.setTitle(title);
				// ByInt turns the raw int into a type, which picks the button labels and the
				// results they report.
				PutButtonsOnAlertDialog(id, alert, DroidMessageType.ByInt(type));
				AlertDialog theDialog = alert.create();
				theDialog.show();
				DialogsMap.put(id, theDialog);
			}

		};
		MyActivity.runOnUiThread(showdialog);
	}

	public void ShowCustomMessageBox(final int id, final String msg,
			final String title, final String btn1, final String btn2,
			final String btn3) {

		Runnable showdialog = new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(MyActivity);
				alert.setMessage(msg);
				alert.setTitle(title);
				PutButtonsOnAlertDialog(id, alert, btn1, btn2, btn3);
				AlertDialog theDialog = alert.create();
				theDialog.show();
				DialogsMap.put(id, theDialog);
			}

		};
		MyActivity.runOnUiThread(showdialog);
	}

	/**
	 * Holds the edit box of the most recently shown text-input dialog. It is null until the first
	 * ShowMessageBoxWithTextInput runnable runs, and each later text dialog replaces it, so an
	 * older dialog's text can no longer be read.
	 */
	private EditText txtMSGwText;

	public void ShowMessageBoxWithTextInput(final int id, final String text,
			final String msg, final String title, final String cancel,
			final String btn1, final String btn2) {

		Runnable showdialog = new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(MyActivity);
				alert.setMessage(msg);
				alert.setTitle(title);
				// text pre-fills the box the user edits.
				txtMSGwText = new EditText(MyActivity);
				txtMSGwText.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				txtMSGwText.setText(text);
				alert.setView(txtMSGwText);
				// cancel is passed in the third slot, so it becomes the neutral button reporting
				// WithTextCancel.
				PutButtonsOnAlertDialogWithInput(id, alert, btn1, btn2, cancel);
				AlertDialog theDialog = alert.create();
				theDialog.show();
				DialogsMap.put(id, theDialog);
			}

		};
		MyActivity.runOnUiThread(showdialog);
	}

	/**
	 * Reads the shared edit box at call time, so Unity should call it after a WithText result
	 * arrives and before another text dialog is shown. It throws a NullPointerException if no text
	 * dialog has been shown yet.
	 */
	public String getMSGwTextValue() {
		return txtMSGwText.getText().toString();
	}

	/**
	 * An id with no entry does nothing. The lookup, removal and dismissal all run on the UI
	 * thread, after this method has returned.
	 */
	public void CloseMessageBox(final int id, final int buttonindex) {

		MyActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog alert = DialogsMap.get(id);
				if (alert != null) {
					DialogsMap.remove(id);
					alert.hide();
					alert.dismiss();
				}
			}

		});
	}

	/**
	 * Counts map entries rather than visible dialogs. Tapping a button closes an AlertDialog but
	 * leaves its entry, so this stays true until CloseMessageBox has run for every id.
	 */
	public boolean isAnyMessageOpen() {
		return (DialogsMap.size() > 0);
	}

	public boolean isMessageOpenWithID(int id) {
		return DialogsMap.containsKey(id);
	}

	/**
	 * Builds an ACTION_SEND intent with one recipient, and the body is parsed as HTML into styled
	 * text. The user picks an app from a chooser, and if no app can take the intent, a short toast
	 * is shown instead.
	 */
	public void SendMail(String mail, String body, String subject) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/html");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		try {
			MyActivity.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(MyActivity, "There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The value goes to setRequestedOrientation unchanged, so it must be one of the
	 * ActivityInfo.SCREEN_ORIENTATION_* values.
	 */
	public void SetOrientation(final int orientation) {
		MyActivity.setRequestedOrientation(orientation);
	}

	public void OpenURL(final String url, String title, final int x,
			final int y, final int w, final int h) {
		MyActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// x, y, w and h become left, top, right and bottom. For example, x=10, y=20,
				// w=300, h=400 gives Rect(10, 20, 310, 420), from which BrowserDialog takes a 300
				// by 400 size.
				BrowserDialog br = new BrowserDialog(MyActivity, url, new Rect(
						x, y, x + w, y + h));
				br.show();
			}

		});
	}

	/**
	 * Maps a type to up to three labelled buttons: the first is positive, the second negative and
	 * the third neutral. The literal "none" marks a slot that gets no button. Waiting and Custom
	 * match no case, so their dialogs get no buttons and are left for CloseMessageBox to close.
	 */
	private void PutButtonsOnAlertDialog(final int MSGID,
			AlertDialog.Builder alert, DroidMessageType type) {

		String btn1 = "none";
		String btn2 = "none";
		String btn3 = "none";

		// Cancel is only a default, since a result is sent only from a slot that has a label.
		DroidMessageResult r1 = DroidMessageResult.Cancel;
		DroidMessageResult r2 = DroidMessageResult.Cancel;
		DroidMessageResult r3 = DroidMessageResult.Cancel;
		switch (type) {
		case YesNo:
			btn1 = "Yes";
			btn2 = "No";
			r1 = DroidMessageResult.Yes;
			r2 = DroidMessageResult.No;
			break;
		case OKCancel:
			btn1 = "OK";
			btn2 = "Cancel";
			r1 = DroidMessageResult.OK;
			r2 = DroidMessageResult.Cancel;
			break;
		case SureLater:
			btn1 = "Sure";
			btn2 = "Later";
			r1 = DroidMessageResult.Sure;
			r2 = DroidMessageResult.Later;
			break;
		case NeverLater:
			btn1 = "Never";
			btn2 = "Later";
			r1 = DroidMessageResult.Never;
			r2 = DroidMessageResult.Later;
			break;
		case RetryCancel:
			btn1 = "Retry";
			btn2 = "Cancel";
			r1 = DroidMessageResult.Retry;
			r2 = DroidMessageResult.Cancel;
			break;
		case OK:
			btn1 = "OK";
			r1 = DroidMessageResult.OK;
			break;
		// NeverSureLater has three buttons: Sure is positive, Later negative and Never neutral.
		case NeverSureLater:
			btn1 = "Sure";
			btn2 = "Later";
			btn3 = "Never";
			r1 = DroidMessageResult.Sure;
			r2 = DroidMessageResult.Later;
			r3 = DroidMessageResult.Never;

		}
		// These are copied into final locals so that the anonymous listeners can capture them.
		final DroidMessageResult Result1 = r1;
		final DroidMessageResult Result2 = r2;
		final DroidMessageResult Result3 = r3;

		// A slot is skipped when its label starts with "none". For example, type OK leaves btn2
		// and btn3 as "none", so only a positive button is added.
		if (!btn1.startsWith("none")) {
			alert.setPositiveButton(btn1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int i) {
							try {
								// For a Yes tap on dialog 7, Unity's
								// Droid_XcodeBridge_MessageResult receives a JSON string holding
								// Button 4 and ID 7.
								JSONObject result = new JSONObject();
								result.put("Button", Result1.value);
								result.put("ID", MSGID);
								Log.w("Nemo",
										"Button Tapped: " + Result1.getValue());
								SendMessage2Core(
										"Droid_XcodeBridge_MessageResult",
										result.toString());
							} catch (JSONException exp) {
								Log.e("Nemo",
										"Error while encoding JSON answer: "
												+ exp.getMessage());
							}
						}
					});
		}
		if (!btn2.startsWith("none")) {
			alert.setNegativeButton(btn2,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int i) {
							try {
								JSONObject result = new JSONObject();
								result.put("Button", Result2.value);
								result.put("ID", MSGID);
								Log.w("Nemo",
										"Button2 Tapped: " + Result2.getValue());
								SendMessage2Core(
										"Droid_XcodeBridge_MessageResult",
										result.toString());
							} catch (JSONException exp) {
								Log.e("Nemo",
										"Error while encoding JSON answer: "
												+ exp.getMessage());
							}
						}
					});
		}
		if (!btn3.startsWith("none")) {
			alert.setNeutralButton(btn3,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int i) {
							try {
								JSONObject result = new JSONObject();
								result.put("Button", Result3.value);
								result.put("ID", MSGID);
								Log.w("Nemo",
										"Button3 Tapped: " + Result3.getValue());
								SendMessage2Core(
										"Droid_XcodeBridge_MessageResult",
										result.toString());
							} catch (JSONException exp) {
								Log.e("Nemo",
										"Error while encoding JSON answer: "
												+ exp.getMessage());
							}
						}
					});
		}

	}

	/**
	 * A null label, or one starting with "none", leaves its slot empty. btn2 goes to the neutral
	 * slot and btn3 to the negative one, the reverse of the typed overload. The results are
	 * CustomButton1 (10), CustomButton2 (11) and CustomCancel (9).
	 */
	private void PutButtonsOnAlertDialog(final int MSGID,
			AlertDialog.Builder alert, String btn1, String btn2, String btn3) {

		if (btn1 != null && !btn1.startsWith("none")) {
			alert.setPositiveButton(btn1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int i) {
							try {
								JSONObject result = new JSONObject();
								result.put("Button",
										DroidMessageResult.CustomButton1.value);
								result.put("ID", MSGID);
								Log.v("Nemo",
										"Button <> "
												+ DroidMessageResult.CustomButton1);
								SendMessage2Core(
										"Droid_XcodeBridge_MessageResult",
										result.toString());
							} catch (JSONException exp) {
								Log.e("Nemo",
										"Error while encoding JSON answer: "
												+ exp.getMessage());
							}
						}
					});
		}
		if (btn2 != null && !btn2.startsWith("none")) {
			alert.setNeutralButton(btn2, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface di, int i) {
					try {
						JSONObject result = new JSONObject();
						result.put("Button",
								DroidMessageResult.CustomButton2.value);
						result.put("ID", MSGID);
						Log.v("Nemo",
								"Button <> "
										+ DroidMessageResult.CustomButton2);
						SendMessage2Core("Droid_XcodeBridge_MessageResult",
								result.toString());
					} catch (JSONException exp) {
						Log.e("Nemo",
								"Error while encoding JSON answer: "
										+ exp.getMessage());
					}
				}
			});

		}
		if (btn3 != null && !btn3.startsWith("none")) {
			alert.setNegativeButton(btn3, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface di, int i) {
					try {
						JSONObject result = new JSONObject();
						result.put("Button", DroidMessageResult.CustomCancel.value);
						result.put("ID", MSGID);
						Log.v("Nemo",
								"Button <> "
										+ DroidMessageResult.CustomCancel);
						SendMessage2Core("Droid_XcodeBridge_MessageResult",
								result.toString());
					} catch (JSONException exp) {
						Log.e("Nemo",
								"Error while encoding JSON answer: "
										+ exp.getMessage());
					}
				}
			});
		}

	}

	/**
	 * The text-input dialog follows the same pattern: btn1 is positive and reports 14, btn2 is
	 * negative and reports 15, and btn3 is neutral and reports 13. The typed text is not in the
	 * JSON, so Unity fetches it through getMSGwTextValue.
	 */
	private void PutButtonsOnAlertDialogWithInput(final int MSGID,
			AlertDialog.Builder alert, String btn1, String btn2, String btn3) {

		if (btn1 != null && !btn1.startsWith("none")) {
			alert.setPositiveButton(btn1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int i) {
							try {
								JSONObject result = new JSONObject();
								result.put("Button",
										DroidMessageResult.WithTextButton1.value);
								result.put("ID", MSGID);
								SendMessage2Core(
										"Droid_XcodeBridge_MessageResult",
										result.toString());
							} catch (JSONException exp) {
								Log.e("Nemo",
										"Error while encoding JSON answer: "
												+ exp.getMessage());
							}
						}
					});
		}
		if (btn2 != null && !btn2.startsWith("none")) {
			alert.setNegativeButton(btn2,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int i) {
							try {
								JSONObject result = new JSONObject();
								result.put("Button",
										DroidMessageResult.WithTextButton2.value);
								result.put("ID", MSGID);
								SendMessage2Core(
										"Droid_XcodeBridge_MessageResult",
										result.toString());
							} catch (JSONException exp) {
								Log.e("Nemo",
										"Error while encoding JSON answer: "
												+ exp.getMessage());
							}
						}
					});

		}
		if (btn3 != null && !btn3.startsWith("none")) {
			alert.setNeutralButton(btn3,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface di, int i) {
							try {
								JSONObject result = new JSONObject();
								result.put("Button",
										DroidMessageResult.WithTextCancel.value);
								result.put("ID", MSGID);
								SendMessage2Core(
										"Droid_XcodeBridge_MessageResult",
										result.toString());
							} catch (JSONException exp) {
								Log.e("Nemo",
										"Error while encoding JSON answer: "
												+ exp.getMessage());
							}
						}
					});
		}

	}

	public void ShowOptionsMenu() {
		MyActivity.openOptionsMenu();
	}

	/**
	 * Static, so DroidStat can report without an instance. The message goes to whichever
	 * GameObject UnityListener names at the moment of the call.
	 */
	public static void SendMessage2Core(String method, String args) {
		UnityPlayer.UnitySendMessage(UnityListener, method, args);
	}

}
