package com.tornenix.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.TextView;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.AppHost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
}
