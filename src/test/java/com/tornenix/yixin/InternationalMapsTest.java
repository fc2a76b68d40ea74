/*
 * Robolectric tests of the build that uses Google Maps, chosen by setting
 * HttpUtil.international_version to 1; each finally sets it back to 0. PhoneGeocoder replaces
 * Geocoder.getFromLocation with an answer built from the coordinates and records the calling
 * thread, so the address text is predictable and the lookup's thread can be checked. The helpers
 * read the GoogleMap from the map fragment, list its markers, tap a marker by projecting its
 * position to view pixels, and read the info window by reflection. The tests cover a one-point
 * day, the location and safe screens, a two-point zone and a second child's track.
 */
package com.tornenix.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.AppHost;
import com.evlevik.watch.setting.ChangeChildrenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InternationalMapsTest.PhoneGeocoder.class)
public class InternationalMapsTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	/** The phone's geocoding service: answers with the position it is asked about. */
	@Implements(Geocoder.class)
	public static class PhoneGeocoder {
		/**
		 * volatile because it is written on whatever thread calls the geocoder and read on the
		 * test thread.
		 */
		static volatile Thread askedOn;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			askedOn = Thread.currentThread();
			Address address = new Address(Locale.US);
			// Four decimals, so 22.536215,114.066803 becomes "near 22.5362,114.0668".
			address.setAddressLine(0, String.format(Locale.US, "near %.4f,%.4f", latitude, longitude));
			return Collections.singletonList(address);
		}
	}

	private static GoogleMap map(MainActivity main) {
		return ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** The markers on the Google map as "lat,lng" (6 decimals), in the order they were added. */
	private static List<String> markers(MainActivity main) {
		List<String> list = new ArrayList<String>();
		for (Marker m : map(main).getMarkers()) {
			list.add(String.format(Locale.US, "%.6f,%.6f", m.getPosition().latitude, m.getPosition().longitude));
		}
		return list;
	}

	/**
	 * Web Mercator y as a fraction of the world height, ln((1+sin φ)/(1−sin φ))/(4π). It grows
	 * northward and is 0 at the equator.
	 */
	private static double mercator(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	/** Taps the map where the stand-in draws the marker (Web Mercator around the camera's target). */
	private static void tap(MainActivity main, Marker m) {
		View view = main.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		CameraPosition c = map(main).getCameraPosition();
		// World width in pixels at this zoom; at zoom 10 it is 256 × 1024 = 262144, and d degrees
		// of longitude move d/360 of it.
		double scale = 256 * Math.pow(2, c.zoom);
		float x = (float) (view.getWidth() / 2 + (m.getPosition().longitude - c.target.longitude) / 360 * scale);
		// Screen y grows downward, so the marker's value is subtracted from the target's, and a
		// marker north of the target lands above the centre.
		float y = (float) (view.getHeight() / 2 + (mercator(c.target.latitude) - mercator(m.getPosition().latitude)) * scale);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// UP 50 ms after DOWN at the same point makes a tap rather than a drag or a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The info window the map shows (the stand-in keeps it in a field of its own). */
	private static View infoWindow(MainActivity main) throws Exception {
		// The info window is read from GoogleMap's declared infoView field by reflection.
		Field f = GoogleMap.class.getDeclaredField("infoView");
		f.setAccessible(true);
		return (View) f.get(map(main));
	}

	@Test
	public void aOnePointDayPlaysAfterAFailedLiveFetchAndTheClockStillWorks() throws Exception {
		ShtsServer server = AppHost.server();
		List<Map<String, String>> all = server.positions.get(AppHost.IMEI_1);
		try {
			// The flag is set before sign-in and activity creation so the Google screens are the
			// ones built.
			HttpUtil.international_version = 1;
			AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
			synchronized (server) {
				server.positions.put(AppHost.IMEI_1, new ArrayList<Map<String, String>>(all.subList(all.size() - 1, all.size())));
			}
			server.failing = true;
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			AppHost.settle();
			server.failing = false;
			main.findViewById(R.id.clock_but).performClick();
			AppHost.settle();
			assertEquals(Arrays.asList("22.536215,114.066803"), markers(main));
			main.findViewById(R.id.clock_but).performClick();
			assertEquals(View.GONE, main.findViewById(R.id.time_date_layout).getVisibility());
		} finally {
			HttpUtil.international_version = 0;
			server.failing = false;
			synchronized (server) {
				server.positions.put(AppHost.IMEI_1, all);
			}
		}
	}

	@Test
	public void locationAndSafeZoneOnTheGoogleMap() throws Exception {
		ShtsServer server = AppHost.server();
		try {
			HttpUtil.international_version = 1;
			AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
			AppHost.savedZone(AppHost.IMEI_1, "1000");
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// content_frame holds the Google location fragment.
			assertEquals(Fragment_Location_Google.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			AppHost.waitUntil("position marker", () -> map(main).getMarkers().size() == 1);
			assertEquals(22.536215, map(main).getMarkers().get(0).getPosition().latitude, 1e-9);
			assertEquals(114.066803, map(main).getMarkers().get(0).getPosition().longitude, 1e-9);
			TextView address = (TextView) main.findViewById(R.id.address_txt);
			AppHost.waitUntil("address", () -> address.getText().length() > 0);
			assertEquals("near 22.5362,114.0668", address.getText().toString());
			// The geocoder was asked on a thread other than the main looper's.
			assertNotSame(Looper.getMainLooper().getThread(), PhoneGeocoder.askedOn);

			main.findViewById(R.id.safe).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Fragment_Safe_Google.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			// The saved centre and the radius of 1000 reach the circle unchanged.
			AppHost.waitUntil("saved circle", () -> map(main).getCircles().size() == 1);
			CircleOptions circle = map(main).getCircles().get(0);
			assertEquals(22.54, circle.getCenter().latitude, 1e-9);
			assertEquals(114.05, circle.getCenter().longitude, 1e-9);
			assertEquals(1000, circle.getRadius(), 0);
		} finally {
			HttpUtil.international_version = 0;
			synchronized (server) {
				server.zones.remove(AppHost.IMEI_1);
			}
		}
	}

	@Test
	public void twoPointZoneOpensWithoutACircleAndLeavingRemovesTheGpsListener() throws Exception {
		ShtsServer server = AppHost.server();
		try {
			HttpUtil.international_version = 1;
			AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
			AppHost.savedZone(AppHost.IMEI_1, "1000");
			synchronized (server) {
				server.zones.get(AppHost.IMEI_1).put("latEnd", "22.550000"); // a capsule saved by the domestic build
			}
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.safe).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
			// Opening the safe tab registers one GPS listener. The closed dialog marks the zone
			// answer as handled, and with latEnd set no circle is drawn.
			assertEquals(1, shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
			AppHost.waitUntil("zone answer", () -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, map(main).getCircles().size());

			main.findViewById(R.id.location).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Leaving for the location tab unregisters that listener.
			assertEquals(0, shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		} finally {
			HttpUtil.international_version = 0;
			synchronized (server) {
				server.zones.remove(AppHost.IMEI_1);
			}
		}
	}

	@Test
	public void trackOfTheChildShownOnTheGoogleMapInHourOrder() throws Exception {
		AppHost.server(); // sets the app's server address before HttpUtil is first loaded
		try {
			HttpUtil.international_version = 1;
			AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1, AppHost.IMEI_2);
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = controller.get();
			AppHost.waitUntil("position marker", () -> markers(main).equals(Arrays.asList("22.536215,114.066803")));
			// After switching to IMEI_2, its marker replaces the first child's.
			AppHost.pickSecondChild(controller);
			AppHost.waitUntil("second child's marker", () -> markers(main).equals(Arrays.asList("39.918520,116.410230")));
			main.findViewById(R.id.clock_but).performClick();
			// The track lists its points in hour order and ends at the live position.
			AppHost.waitUntil("second child's track", () -> markers(main).equals(Arrays.asList("39.915168,116.403875", "39.918520,116.410230")));
			AppHost.settle();
			// zoomed out so that the first point is on the screen too, its marker tapped
			main.findViewById(R.id.map_down_but).performClick();
			main.findViewById(R.id.map_down_but).performClick();
			// tap projects with the current camera, so it must follow the zoom-out clicks.
			tap(main, map(main).getMarkers().get(0));
			// The info window shows today's date with the first point's time.
			assertEquals(AppHost.TODAY + " 07:50:33", ((TextView) infoWindow(main).findViewById(R.id.time_txt)).getText().toString());
		} finally {
			HttpUtil.international_version = 0;
			// The child picked here is cleared so it does not carry into later tests.
			ChangeChildrenActivity.bean = null;
			ChangeChildrenActivity.NEED_REFRESH = false;
		}
	}
}
