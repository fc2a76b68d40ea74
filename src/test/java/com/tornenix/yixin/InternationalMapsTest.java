package com.tornenix.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.AppHost;
import com.evlevik.watch.setting.ChangeChildrenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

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
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.US);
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

	@Test
	public void locationAndSafeZoneOnTheGoogleMap() throws Exception {
		ShtsServer server = AppHost.server();
		try {
			HttpUtil.international_version = 1;
			AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
			AppHost.savedZone(AppHost.IMEI_1, "1000");
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Fragment_Location_Google.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			AppHost.waitUntil("position marker", () -> map(main).getMarkers().size() == 1);
			assertEquals(22.536215, map(main).getMarkers().get(0).getPosition().latitude, 1e-9);
			assertEquals(114.066803, map(main).getMarkers().get(0).getPosition().longitude, 1e-9);
			assertEquals("near 22.5362,114.0668", ((TextView) main.findViewById(R.id.address_txt)).getText().toString());

			main.findViewById(R.id.safe).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Fragment_Safe_Google.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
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
			assertEquals(1, shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
			AppHost.waitUntil("zone answer", () -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, map(main).getCircles().size());

			main.findViewById(R.id.location).performClick();
			shadowOf(Looper.getMainLooper()).idle();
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
			AppHost.pickSecondChild(controller);
			AppHost.waitUntil("second child's marker", () -> markers(main).equals(Arrays.asList("39.918520,116.410230")));
			main.findViewById(R.id.clock_but).performClick();
			AppHost.waitUntil("second child's track", () -> markers(main).equals(Arrays.asList("39.915168,116.403875", "39.918520,116.410230")));
		} finally {
			HttpUtil.international_version = 0;
			ChangeChildrenActivity.bean = null;
			ChangeChildrenActivity.NEED_REFRESH = false;
		}
	}
}
