/*
 * Wraps the Facebook Android SDK for a game core. initFacebook must run first to store the
 * activity and create the client. After that, Login and Publish each post their work to the UI
 * thread and open an SDK dialog. Every dialog outcome becomes a small JSON object with an integer
 * Event code from FacebookAgentEvent and an ID, sent through DroidBridge.SendMessage2Core on the
 * Droid_FacebookAgent_General channel. The one piece of shared state is isLoggedin: the login
 * callbacks and Logout write it, and isLoggedIn reads it.
 */
package nemo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAgent {
	
	/**
	 * Created by initFacebook; every other method dereferences it, so calling any of them before
	 * initFacebook throws a NullPointerException.
	 */
	private Facebook facebook;
	private Activity MyActivity;
	/**
	 * Reflects only the outcome of this object's own Login and Logout calls. It is reset on every
	 * initFacebook and is not restored from the saved token.
	 */
	private boolean isLoggedin = false;
	
	/**
	 * Resets the login flag and replaces any earlier client object with a new one built from
	 * appid.
	 */
	public void initFacebook(Activity act, String appid, String secret) {
		MyActivity = act;
		isLoggedin = false;
		facebook = new Facebook(appid);
	}
	
	/**
	 * Builds a stream.publish attachment from the arguments and shows the SDK's dialog. id is
	 * echoed back in every result message so the core can match each answer to its request.
	 */
	public void Publish(final String name, final String name_url, final String caption, final String desc, 
			final String img_url, final String img_href, final String link_text, 
			final String link_href, final String msg,final int id) {
		
		// Dialogs are views and Android requires them on the UI thread, so building and showing
		// happen there; Publish itself returns at once.
		MyActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Bundle parameters = new Bundle();
				
				try {
					// The attachment nests one media entry (an image plus its click-through href)
					// and one action link, each wrapped in a single-element JSONArray.
					JSONObject attachment = new JSONObject();
					attachment.put("href", name_url);
					attachment.put("name", name);
					attachment.put("caption", caption);
					attachment.put("description", desc);
					attachment.put("message", msg);
					
					JSONObject media = new JSONObject();
					media.put("type", "image");
					media.put("src", img_url);
					media.put("href", img_href);
					attachment.put("media", new JSONArray().put(media));
					
					JSONObject links = new JSONObject();
					links.put("text", link_text);
					links.put("href", link_href);
					attachment.put("action_links", new JSONArray().put(links));
					
					// Stored last, so if any put above throws, the bundle stays empty and the
					// dialog below still opens without an attachment.
					parameters.putString("attachment", attachment.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				facebook.dialog(MyActivity, "stream.publish", parameters, new Facebook.DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						try {
						    // Completion alone does not mean a post was made. Without a post_id
						    // key in the returned bundle the outcome is reported as PublishCancel
						    // (1); with it, as PublishSuccess (0).
						    FacebookAgentEvent publish_event = FacebookAgentEvent.PublishCancel;
							
							if(values.containsKey("post_id")) {
								publish_event = FacebookAgentEvent.PublishSuccess;
							}
							
							JSONObject result = new JSONObject();
							result.put("Event", publish_event.getValue());
							result.put("ID", id);

							DroidBridge.SendMessage2Core("Droid_FacebookAgent_General", result.toString());
						}
						catch(JSONException exp) {
							Log.e("Nemo", "Error while encoding JSON answer: " + exp.getMessage());
						}
					}
					@Override
					public void onFacebookError(FacebookError e) {
						try {
							JSONObject result = new JSONObject();
							result.put("Event", FacebookAgentEvent.PublishFailed.getValue());
							result.put("ID", id);
							// Only failure events carry an Error field with the SDK message;
							// success and cancel messages hold just Event and ID.
							result.put("Error", e.getMessage());
							DroidBridge.SendMessage2Core("Droid_FacebookAgent_General", result.toString());
						}
						catch(JSONException exp) {
							Log.e("Nemo", "Error while encoding JSON answer: " + exp.getMessage());
						}
					}
					@Override
					public void onError(DialogError e) {
						try {
							JSONObject result = new JSONObject();
							result.put("Event", FacebookAgentEvent.PublishFailed.getValue());
							result.put("ID", id);
							result.put("Error", e.getMessage());
							DroidBridge.SendMessage2Core("Droid_FacebookAgent_General", result.toString());
						}
						catch(JSONException exp) {
							Log.e("Nemo", "Error while encoding JSON answer: " + exp.getMessage());
						}
					}
					@Override
					public void onCancel() {
						try {
							JSONObject result = new JSONObject();
							result.put("Event", FacebookAgentEvent.PublishCancel.getValue());
							result.put("ID", id);
							DroidBridge.SendMessage2Core("Droid_FacebookAgent_General", result.toString());
						}
						catch(JSONException exp) {
							Log.e("Nemo", "Error while encoding JSON answer: " + exp.getMessage());
						}
					}
				});
			}
		});
		
	}
	
	/**
	 * Writes the token alone, under the key FacebookToken in the app's default preferences.
	 * commit() blocks the calling thread until the write finishes.
	 */
	private void saveFBToken(String token, long tokenExpires) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyActivity);
        prefs.edit().putString("FacebookToken", token).commit();
	}
	
	public void Login() {
		MyActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Asks for exactly one permission, publish_stream.
				String[] permission = new String[1];
				permission[0] = "publish_stream";
				
				facebook.authorize(MyActivity, permission,
						new Facebook.DialogListener() {
							@Override
							public void onComplete(Bundle values) {
								// Set before the token is saved and LoginSuccess is sent, so a
								// core that checks isLoggedIn on that message sees true.
								isLoggedin = true;
								try {
									saveFBToken(facebook.getAccessToken(), facebook.getAccessExpires());
									
									JSONObject result = new JSONObject();
									result.put("Event", FacebookAgentEvent.LoginSuccess.getValue());
									// A login is not tied to a caller's request, so every login
									// message uses -1 as its ID.
									result.put("ID", -1);
									DroidBridge.SendMessage2Core("Droid_FacebookAgent_General", result.toString());
								}
								catch(JSONException exp) {
									Log.e("Nemo", "Error while encoding JSON answer: " + exp.getMessage());
								}
							}
							@Override
							public void onFacebookError(FacebookError e) {
								isLoggedin = false;
								try {
									JSONObject result = new JSONObject();
									result.put("Event", FacebookAgentEvent.LoginFailed.getValue());
									result.put("Error", e.getMessage());
									result.put("ID", -1);
									DroidBridge.SendMessage2Core("Droid_FacebookAgent_General", result.toString());
								}
								catch(JSONException exp) {
									Log.e("Nemo", "Error while encoding JSON answer: " + exp.getMessage());
								}
							}
							@Override
							public void onError(DialogError e) {
								isLoggedin = false;
								try {
									JSONObject result = new JSONObject();
									result.put("Event", FacebookAgentEvent.LoginFailed.getValue());
									result.put("Error", e.getMessage());
									result.put("ID", -1);
									DroidBridge.SendMessage2Core("Droid_FacebookAgent_General", result.toString());
								}
								catch(JSONException exp) {
									Log.e("Nemo", "Error while encoding JSON answer: " + exp.getMessage());
								}
							}
							@Override
							public void onCancel() {
								// Cancelling the login dialog is reported as LoginFailed (6) with
								// no Error field; login has no separate cancel code.
								isLoggedin = false;
								try {
									JSONObject result = new JSONObject();
									result.put("Event", FacebookAgentEvent.LoginFailed.getValue());
									result.put("ID", -1);
									DroidBridge.SendMessage2Core("Droid_FacebookAgent_General", result.toString());
								}
								catch(JSONException exp) {
									Log.e("Nemo", "Error while encoding JSON answer: " + exp.getMessage());
								}
							}
				});
			}
		});
	}
	
	/**
	 * Runs on the calling thread, unlike Login. The flag is cleared only when logout returns
	 * normally, so after an IOException or MalformedURLException isLoggedIn still reports the
	 * previous state.
	 */
	public void Logout() {
		try {
			facebook.logout(MyActivity);
			isLoggedin = false;
		}
		catch (MalformedURLException e) {
			Log.e("Nemo", e.getMessage());
		}
		catch (IOException e) {
			Log.e("Nemo", e.getMessage());
		}
	}
	
	public boolean isLoggedIn() {
		return isLoggedin;
	}
	
	/**
	 * Codes sent in the Event field. The wire value is the constructor argument, not the
	 * declaration order, so PublishFailed is 2 and PublishCancel is 1.
	 */
	public enum FacebookAgentEvent {
		PublishSuccess(0), PublishFailed(2), PublishCancel(1), PlayerInfoReceived(3), 
		PlayerInfoFailed(4), LoginSuccess(5), LoginFailed(6), Logout(7);
		
		int value = 0;
		
		FacebookAgentEvent(int val) {
			value = val;
		}
		
		public int getValue() {
			return value;
		}
	}
}
