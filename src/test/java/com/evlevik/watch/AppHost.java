package com.evlevik.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.LoginBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.setting.ChangeChildrenActivity;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.shouhuan.evlevik.R;
import com.tornenix.yixin.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import shts.ShtsServer;

/** The host's part for the tests: the watch-server stand-in on this machine, and a signed-in account. */
public final class AppHost {
	public static final String IMEI_1 = "358688000000011";
	public static final String IMEI_2 = "358688000000029";
	/**
	 * Today's date in the default zone, taken once when the class loads; records with this date
	 * form today's track.
	 */
	public static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private static ShtsServer server;
	/**
	 * Phones handed out so far in this run.
	 */
	private static int phones;

	/** Started once on a free port of 127.0.0.1 with two watches that reported today; the app is pointed at it. */
	public static synchronized ShtsServer server() throws Exception {
		// One server for the whole run; its codes, devices and bindings carry over between tests,
		// so each test signs in with a fresh newPhone.
		if (server == null) {
			File data = new File("target/tmp/watches-test.txt");
			data.getParentFile().mkdirs();
			// IMEI_1 has three records today and two on an older day; IMEI_2 has two today, the
			// later one at 18:30.
			String lines = "gps " + IMEI_1 + " 22.540310 114.052180 " + TODAY + " 08:05:12 95 GPS 1\n"
					+ "gps " + IMEI_1 + " 22.538900 114.060420 " + TODAY + " 09:30:47 88 LBS 1\n"
					+ "gps " + IMEI_1 + " 22.536215 114.066803 " + TODAY + " 11:15:20 81 GPS 1\n"
					+ "gps " + IMEI_1 + " 22.543527 114.057939 2015-06-01 17:40:05 62 GPS 1\n"
					+ "gps " + IMEI_1 + " 22.544000 114.058000 2015-06-01 18:10:00 60 GPS 1\n"
					+ "gps " + IMEI_2 + " 39.915168 116.403875 " + TODAY + " 07:50:33 77 GPS 1\n"
					+ "gps " + IMEI_2 + " 39.918520 116.410230 " + TODAY + " 18:30:00 70 GPS 1\n"
					+ "step " + IMEI_1 + " 5000 " + TODAY + " 11:15:20\n";
			FileOutputStream out = new FileOutputStream(data);
			out.write(lines.getBytes("UTF-8"));
			out.close();
			// Port 0 takes a free port; the real one is read back with port().
			server = ShtsServer.start(0, data);
			// The app finds the server through this property, so it must be set before the app's
			// first request.
			System.setProperty("shts.server", "127.0.0.1:" + server.port());
		}
		// Runs on every call, not only the first, because Robolectric gives each test a fresh
		// application without the earlier grants.
		grant();
		return server;
	}

	/** What a user grants at the prompts. */
	public static void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static synchronized String newPhone() {
		// The first call gives 13800000001, an 11-digit number that no other account in this run
		// has.
		return String.valueOf(13800000000L + (++phones));
	}

	/** A saved safe zone as the watch server keeps it: a circle of the given radius in metres. */
	public static void savedZone(String imei, String distances) throws Exception {
		// Start and end are the same point, so only the centre and the radius in distances
		// describe the zone.
		Map<String, String> zone = new HashMap<String, String>();
		zone.put("addtime", "2015-06-01 10:00:00");
		zone.put("id", "1");
		zone.put("imei", imei);
		zone.put("latStart", "22.540000");
		zone.put("lngStart", "114.050000");
		zone.put("latEnd", "22.540000");
		zone.put("lngEnd", "114.050000");
		zone.put("distances", distances);
		// As with every other access to the server's maps in these tests, under the server's lock.
		synchronized (server()) {
			server.zones.put(imei, zone);
		}
	}

	/** Idles the main looper until the condition holds (the app's threads post their results there). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// 15 seconds; fail throws, which ends the loop.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			// Runs what the app's threads posted, then gives those threads time to go on.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/**
	 * Waits until the app's own threads have ended and what they posted is handled, so that no answer of one test
	 * reaches the next one's screens (a waiting dialog that it dismissed there would fail on the reset message queue).
	 */
	public static void settle() throws Exception {
		// Done only when no other thread runs code of the app's packages and the main looper has
		// nothing left.
		waitUntil("the app's threads", () -> {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				// The test's own stack holds com.evlevik frames (this class, the test), so it must
				// not count.
				if (thread.getKey() == Thread.currentThread()) {
					continue;
				}
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith("com.tornenix.") || frame.getClassName().startsWith("com.evlevik.")) {
						return false;
					}
				}
			}
			return shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	/** Types the phone, code and password form that the register and forgot-password screens share. */
	public static void typeAccountForm(Activity screen, String phone, String code, String pwd, String again) {
		((EditText) screen.findViewById(R.id.phone_number_edit)).setText(phone);
		((EditText) screen.findViewById(R.id.code_edit)).setText(code);
		((EditText) screen.findViewById(R.id.pwd_edit)).setText(pwd);
		((EditText) screen.findViewById(R.id.pwd_edit_again)).setText(again);
	}

	/** Registers an account through the app's client, binds the given watches, and stores the session as login does. */
	public static LoginBean signedIn(String phone, String... imeis) throws Exception {
		// Starts the server and sets the property before the client sends anything.
		server();
		Context c = context();
		// The server keeps the code it would have sent by SMS; it is read back from there.
		HttpUtil.getSendCode(c, phone, "1");
		String code;
		synchronized (server) {
			code = server.codes.get(phone);
		}
		// "0" is the success status.
		assertEquals("0", JsonUtil.BaseJson(HttpUtil.getRegister(c, phone, "123456", code)).getStatus());
		LoginBean login = JsonUtil.LoginBeanJson(HttpUtil.getUserLogin(c, phone, "123456"));
		for (String imei : imeis) {
			// The card number is "1390000" and the IMEI's last four digits; for IMEI_1 that is
			// 13900000011.
			HttpUtil.getAddDevice(c, phone, imei, "1390000" + imei.substring(11), "1", login.getToken(), phone);
		}
		// A second login, so that the device list includes the watches just bound.
		login = JsonUtil.LoginBeanJson(HttpUtil.getUserLogin(c, phone, "123456"));
		SharepreferenceUtil.saveUserPhone(c, login.getPhone());
		SharepreferenceUtil.saveUserId(c, login.getId());
		SharepreferenceUtil.saveObject(login.getDevice(), c);
		SharepreferenceUtil.saveUserAccessToken(c, login.getToken());
		return login;
	}

	/** Picks the second bound child in ChangeChildrenActivity, opened by the main screen's title icon, and returns to the main screen. */
	public static ChangeChildrenActivity pickSecondChild(ActivityController<MainActivity> controller) throws Exception {
		controller.get().findViewById(R.id.title_img).performClick();
		// The title icon started ChangeChildrenActivity; it is built here from that intent.
		ChangeChildrenActivity change = (ChangeChildrenActivity) next(controller.get());
		ListView list = (ListView) change.findViewById(R.id.ListView);
		// Both bound watches must be listed before the second row can be clicked.
		waitUntil("children list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 1 is the second child; no row view is needed.
		list.performItemClick(null, 1, 1);
		change.findViewById(R.id.clearn_safe_but).performClick();
		// Pausing and resuming runs the main screen's onResume, where it picks up the new choice.
		controller.pause().resume();
		return change;
	}

	/** The markers on a Baidu map view as "lat,lng" (6 decimals), in the order they were added. */
	public static List<String> markers(View mapView) {
		List<String> list = new ArrayList<String>();
		for (Overlay o : ((MapView) mapView).getMap().getOverlays()) {
			if (o instanceof Marker) {
				// Locale.US keeps the decimal point a '.' whatever the default locale is.
				list.add(String.format(Locale.US, "%.6f,%.6f", ((Marker) o).getPosition().latitude, ((Marker) o).getPosition().longitude));
			}
		}
		return list;
	}

	/** How many overlays of a kind (PolylineOptions, CircleOptions, ArcOptions) a Baidu map view shows. */
	public static int count(View mapView, Class<?> kind) {
		int n = 0;
		for (Overlay o : ((MapView) mapView).getMap().getOverlays()) {
			// Matches on the class of the overlay's options, not on the overlay itself.
			if (kind.isInstance(o.getOptions())) {
				n++;
			}
		}
		return n;
	}

	/** Builds the activity that the given one started, as Android would. */
	public static Activity next(Activity from) {
		// Each call takes the most recent start off the list, so a second call does not see the
		// same one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// setup() takes the activity through create, start and resume, as a launch would.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
