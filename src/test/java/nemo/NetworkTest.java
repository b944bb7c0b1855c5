package nemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The HTTP jobs, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private HttpServer server;
	private String base;
	private final List<String> posts = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the port actually used is read back into
		// base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posts.add(exchange.getRequestMethod() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// é and the snowman encode as several UTF-8 bytes each, so a reader that does not
			// decode UTF-8 would change the string the URL test compares.
			byte[] body = "h\u00e9llo \u2603".getBytes(StandardCharsets.UTF_8);
			int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
			// The length is the byte count, not the character count: 8 characters encode to 10
			// bytes.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Turns a form body into decoded key/value pairs; each pair must contain "=", or kv[1] throws.
	 */
	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> out = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			out.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		return out;
	}

	@Test
	public void deviceStatsArePostedOnceAsAForm() throws Exception {
		MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		// ANDROID_ID is set so the osid field can be checked against a known value.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		DroidStat.PostDeviceData(activity, base + "/stats", "com.game");
		// Success sends Event 5, and once Unity.only has drained the main looper exactly one
		// request has reached the server.
		assertEquals(5, Unity.only("Droid_NotificationCenter_General").getInt("Event"));
		assertEquals(1, posts.size());
		assertTrue(posts.get(0), posts.get(0).startsWith("POST "));
		// substring(5) drops the "POST " prefix that the handler added.
		Map<String, String> fields = form(posts.get(0).substring(5));
		assertEquals("com.game", fields.get("appbundle"));
		assertEquals("a1b2c3", fields.get("osid"));
		assertEquals("1.0", fields.get("appv"));
	}

	@Test
	public void aFailedStatsPostSendsEventOne() throws Exception {
		MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		// Stopping the server first makes the connection fail, so DroidStat reports Event 1.
		server.stop(0);
		DroidStat.PostDeviceData(activity, base + "/stats", "com.game");
		assertEquals(1, Unity.only("Droid_NotificationCenter_General").getInt("Event"));
	}

	@Test
	public void urlRequestSendsTheBodyDecodedAsUtf8() throws Exception {
		// 12 is the request id, echoed back in the answer's ID.
		new Unity3DURLConnection().RequestDataFromURL(base + "/data", 12);
		JSONObject answer = Unity.await("Droid_URLConnection_Responde");
		assertEquals(0, answer.getInt("Event"));
		assertEquals("h\u00e9llo \u2603", answer.getString("Response"));
		assertEquals(12, answer.getInt("ID"));
	}

	@Test
	public void aFailedUrlRequestSendsEventOneWithItsId() throws Exception {
		// A 404 counts as a failure and sends Event 1, though a body still comes back and the ID
		// 13 is kept.
		new Unity3DURLConnection().RequestDataFromURL(base + "/missing", 13);
		JSONObject answer = Unity.await("Droid_URLConnection_Responde");
		assertEquals(1, answer.getInt("Event"));
		assertEquals(13, answer.getInt("ID"));
	}
}
