// Stand-in for Facebook, a sign-in service that can't be reached here. authorize and dialog each
// ask the player in a plain two-button dialog: Allow completes, Cancel cancels.
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void authorize(Context context, String[] permissions, final DialogListener listener) {
		ask(context, "Allow app " + appId + " to " + String.join(", ", permissions) + "?",
				new Runnable() {
					public void run() {
						// The token is a random UUID made on Allow, not one issued by the service
						// as in the real SDK.
						accessToken = UUID.randomUUID().toString();
						accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
						listener.onComplete(new Bundle());
					}
				}, listener);
	}

	public void dialog(Context context, final String action, Bundle parameters,
			final DialogListener listener) {
		ask(context, action, new Runnable() {
			public void run() {
				Bundle values = new Bundle();
				if ("stream.publish".equals(action)) {
					values.putString("post_id", UUID.randomUUID().toString());
				}
				listener.onComplete(values);
			}
		}, listener);
	}

	/**
	 * Only clears the fields; the real logout also asks the service to end the session.
	 */
	public void logout(Context context) throws java.net.MalformedURLException, java.io.IOException {
		accessToken = null;
		accessExpires = 0;
	}

	private void ask(Context context, String message, final Runnable allow,
			final DialogListener listener) {
		new AlertDialog.Builder(context).setTitle("Facebook").setMessage(message)
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						allow.run();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}
}
