/*
 * Gathers device details, posts them as a URL-encoded form to a caller-given address with Apache
 * HttpClient, and reports the outcome to Unity. Memory, screen and package data are read through
 * the activity, and Build fields and the secure ANDROID_ID fill in the rest. The finally block
 * turns the error flag into a NotificationEvent code and sends it through
 * DroidBridge.SendMessage2Core.
 */
package nemo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DroidStat {

	/**
	 * Sends device details as form fields to posturl on the calling thread and blocks until the
	 * request ends. Unity always receives Event 5 on success, or 1 on any exception or an error
	 * status.
	 */
	public static void PostDeviceData(final Activity act,final String posturl,final String bundleid) {
		

		Log.v("Nemo", "Begin Post...");
		boolean error_happened = false;
		String url="";
		ActivityManager activityManager = (ActivityManager) act.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The long side comes first, so the result ignores orientation: a 1080 by 1920 portrait
		// screen and a 1920 by 1080 landscape one both give "1920x1080".
		Point screendim = new Point(Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels) );
			try {
				// getPackageInfo can throw NameNotFoundException, which, like any failure in this
				// block, lands in the catch and is reported as a rejection.
				PackageInfo pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
				String appversion = pInfo.versionName;
		
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(posturl);
		
				// Add your data

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(16);
				
				nameValuePairs.add(new BasicNameValuePair("uid", Build.ID));
				nameValuePairs.add(new BasicNameValuePair("res", "" + screendim.x + "x"+ screendim.y));
				nameValuePairs.add(new BasicNameValuePair("den", "" + dm.density));
				nameValuePairs.add(new BasicNameValuePair("cpu", Build.CPU_ABI));
				nameValuePairs.add(new BasicNameValuePair("name", "unknown"));
				nameValuePairs.add(new BasicNameValuePair("pn", "unknwown"));
				nameValuePairs.add(new BasicNameValuePair("jb", "0"));
				// availMem is the memory available at this moment, in bytes, not the device's
				// total.
				nameValuePairs.add(new BasicNameValuePair("ram", "" + memoryInfo.availMem));
				nameValuePairs.add(new BasicNameValuePair("brand", Build.BRAND));
				nameValuePairs.add(new BasicNameValuePair("model", Build.MODEL));
				nameValuePairs.add(new BasicNameValuePair("man", Build.MANUFACTURER));
				nameValuePairs.add(new BasicNameValuePair("osid", android.provider.Settings.Secure.getString(act.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)));
				nameValuePairs.add(new BasicNameValuePair("appv", appversion));
				nameValuePairs.add(new BasicNameValuePair("appbundle", bundleid));
				nameValuePairs.add(new BasicNameValuePair("type", Build.DEVICE));
				nameValuePairs.add(new BasicNameValuePair("os", Build.VERSION.RELEASE));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// url is used only for the log line in the finally block.
				url = (new UrlEncodedFormEntity(nameValuePairs)).toString();

				// Execute HTTP Post Request; an error status counts as a failure
				error_happened = httpclient.execute(httppost).getStatusLine().getStatusCode() >= 400;
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				error_happened = true;
			}
			finally
			{
				
				// The report is attempted after a success and after the catch alike.
				Log.d("Nemo", "URL: " + url);
				Log.v("Nemo", "Done Post...: ");
				JSONObject result;
				// Any exception while building or sending the report is swallowed, so a failed
				// report leaves Unity with no message.
				try {
					result = new JSONObject();
					result.put("Event", error_happened ? NotificationEvent.NotificationRejected.getValue() : NotificationEvent.NotificationDataSubmitted.getValue());
					// The key goes out as "Respone" with an empty value, and the Unity side must
					// read it under that spelling.
					result.put("Respone","");
					DroidBridge.SendMessage2Core("Droid_NotificationCenter_General",
							result.toString());
				} catch (Exception e) {
				}
			
			}

		
		
	}
	
	/**
	 * These are the ints sent as "Event". The code above sends only NotificationRejected (1) and
	 * NotificationDataSubmitted (5). The constructor always overwrites the -1 default.
	 */
	public enum NotificationEvent
	{
		NotificationAccepted(0),
		NotificationRejected(1),
		NotificationReceivedToken(2),
		NotificationReceivedRemote(3),
		NotificationReceivedLocal(4),
		NotificationDataSubmitted(5);
		
		private int value = -1;
		NotificationEvent(int val)
		{
			value = val;
		}
		public int getValue()
		{
			return value;
		}
	}
}
