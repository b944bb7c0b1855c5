/*
 * Feeds GPS fixes through Robolectric's LocationManager shadow and checks what LocationServices
 * forwards to the game under FIXES, as JSON with Lat and Lon fields. fix builds one location,
 * hands it to the manager and drains the main looper, so the listener's message is recorded before
 * the test reads it.
 */
package nemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationServicesTest {
	private static final String FIXES = "Droid_LocationServices_General";

	private LocationServices location;
	private LocationManager manager;

	@Before
	public void startGame() {
		MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		// Fine location permission is granted before the activity is handed over, so the service
		// may request GPS updates.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		location = new LocationServices();
		location.SetActivity(activity);
	}

	private void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf(manager).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eachGpsFixIsSentUntilStopped() throws Exception {
		// With true, updates keep coming until stopped; the second test shows that false stops
		// after one fix.
		location.StartLocationUpdate(true);
		fix(52.5, 13.4);
		fix(48.1, 11.6);
		location.StopLocationUpdate();
		// A fix after StopLocationUpdate is not forwarded, so two messages remain.
		fix(40.4, -3.7);
		List<JSONObject> fixes = Unity.received(FIXES);
		assertEquals(2, fixes.size());
		// Fixes arrive in order: index 0 holds the first latitude, 52.5, and index 1 the second
		// longitude, 11.6.
		assertEquals(52.5, fixes.get(0).getDouble("Lat"), 1e-9);
		assertEquals(11.6, fixes.get(1).getDouble("Lon"), 1e-9);
	}

	@Test
	public void falseStopsAfterTheFirstFix() throws Exception {
		location.StartLocationUpdate(false);
		fix(52.5, 13.4);
		fix(48.1, 11.6);
		// Unity.only fails if two messages arrived, so the second fix (longitude 11.6) must have
		// been dropped.
		assertEquals(13.4, Unity.only(FIXES).getDouble("Lon"), 1e-9);
	}
}
