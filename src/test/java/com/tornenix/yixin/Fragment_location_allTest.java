/*
 * Signs in with two watches, opens the all-children location tab, checks its title and fragment
 * class, and expects one Baidu marker per watch in the order AppHost.markers lists them.
 */
package com.tornenix.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evlevik.watch.AppHost;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Fragment_location_allTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	@Test
	public void oneMarkerPerBoundChild() throws Exception {
		AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1, AppHost.IMEI_2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.locationAll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.location_spirit), ((TextView) main.findViewById(R.id.ivTitleName)).getText().toString());
		assertEquals(Fragment_location_all.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
		// Waiting for two markers first lets the exact comparison below run only once both are
		// drawn.
		AppHost.waitUntil("two markers", () -> AppHost.markers(main.findViewById(R.id.bmapView)).size() == 2);
		assertEquals(Arrays.asList("22.536215,114.066803", "39.918520,116.410230"), AppHost.markers(main.findViewById(R.id.bmapView)));
	}
}
