/*
 * Reports GPS fixes to the core. SetActivity supplies the context, and StartLocationUpdate
 * registers the shared listener with the GPS provider. Each fix is stored in last_location and
 * sent as a JSON object with Lat and Lon on Droid_LocationServices_General.
 */
package nemo;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class LocationServices {
	private Activity MyActivity;
	private LocationManager locationManager;
	private boolean stop_after_first_update = false;
	
	private Location last_location;
	
	//Note: requires e.g. <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"/> in manifest file
	
	private LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
		   last_location = location;
		   // In one-shot mode the listener unregisters on the first fix, but that fix is still
		   // stored and sent.
		   if(stop_after_first_update) {
			   StopLocationUpdate();
		   }

	        try {
	            JSONObject result = new JSONObject();
	            result.put("Lat", location.getLatitude());
	            result.put("Lon", location.getLongitude());
	            DroidBridge.SendMessage2Core("Droid_LocationServices_General", result.toString());
	        } catch (Exception e) {
	            Log.e("Nemo", "onLocationChanged could not send message upward!"+e.getMessage());
	        }
		   
		}

		public void onProviderDisabled(String provider){}

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
 	public void SetActivity(Activity act) {
 		MyActivity = act;
 	}
 	
 	public void StartLocationUpdate(boolean continues) {
 		stop_after_first_update = !continues;
 		
 		locationManager = (LocationManager) MyActivity.getSystemService(Context.LOCATION_SERVICE);
 		// A minimum time and distance of 0 request every update the provider delivers.
 		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
 	}
 	
 	/**
 	 * Needs StartLocationUpdate to have run first, because locationManager is only assigned there.
 	 */
 	public void StopLocationUpdate() {
 		locationManager.removeUpdates(listener);
 	}
 	
}
