/*
 * Downloads a URL's body on a background thread and returns it as a JSON message under
 * "Droid_URLConnection_Responde", with an Event code, the Response text and the caller's ID. Any
 * exception during the request or read is reported instead as ConnectionFailed, with the exception
 * message as Response.
 */
package nemo;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Unity3DURLConnection {
	/**
	 * Of these codes, only ConnectionCompleted and ConnectionFailed are sent by this class.
	 */
	public enum URLConnectionEvent{
		ConnectionCompleted(0),
		ConnectionFailed(1),
		ConnectionReceiveResponse(2),
		ConnectionReceiveData(3);

		int value;
		URLConnectionEvent(int val) {
			this.value = val;
		}
		public int getValue() {
			return this.value;
		}
	}
	
	/**
	 * Each call starts its own thread and returns at once; the id travels with the result so the
	 * caller can pair replies.
	 */
	public void RequestDataFromURL(final String url, final int id){
		Thread readthread = new Thread() {
			public void run() {
				_RequestDataFromURL(url, id);
			}
		};
		readthread.start();
	}
	
	private void _RequestDataFromURL(String urlin, int id){
		try{
			Log.i("Nemo", "Begin request data...");
			URL myURL = new URL(urlin);
			HttpURLConnection ucon = (HttpURLConnection) myURL.openConnection();
			// Connecting or reading for over 30 seconds throws, which ends in a ConnectionFailed
			// message.
			ucon.setConnectTimeout(30000);
			ucon.setReadTimeout(30000);
			ucon.setDoOutput(false);
			// For HTTP error statuses HttpURLConnection throws here, so they report as
			// ConnectionFailed.
			InputStream is = ucon.getInputStream();
			InputStreamReader reader = new InputStreamReader(new BufferedInputStream(is), "UTF-8");
			StringBuilder answer = new StringBuilder();

			int current = 0;
			// The body is decoded as UTF-8, one char at a time.
			while ((current = reader.read()) != -1) {
				answer.append((char) current);
			}
			reader.close();
			
			//Returning value back
			JSONObject result = new JSONObject();
			result.put("Event", URLConnectionEvent.ConnectionCompleted.getValue());
			result.put("Response", answer.toString());
			result.put("ID", id);
			DroidBridge.SendMessage2Core("Droid_URLConnection_Responde", result.toString());
			Log.i("Nemo", "Done request data...");
		}catch(Exception e){
			// If even the failure message cannot be built or sent, the error is dropped and the
			// caller gets no reply for this id.
			try{
				JSONObject result = new JSONObject();
				result.put("Event", URLConnectionEvent.ConnectionFailed.getValue());
				result.put("Response", e.getMessage());
				result.put("ID", id);
				DroidBridge.SendMessage2Core("Droid_URLConnection_Responde", result.toString());
			}catch(Exception ex){}
		}
	}
}
