/*
 * Signs in with both AppHost watches and opens the main screen. It switches to the second child
 * through ChangeChildrenActivity and checks that the map's marker, and the track the clock button
 * plays, follow that child's reports from today. The finally clears ChangeChildrenActivity's
 * static bean and refresh flag so later tests start without a chosen child.
 */
package com.evlevik.watch.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.PolylineOptions;
import com.evlevik.watch.AppHost;
import com.shouhuan.evlevik.R;
import com.tornenix.yixin.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChangeChildrenActivityTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	@Test
	public void pickingTheSecondChildShowsItsPositionAndTrack() throws Exception {
		try {
			AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1, AppHost.IMEI_2);
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = controller.get();
			shadowOf(Looper.getMainLooper()).idle();
			View map = main.findViewById(R.id.bmapView);
			AppHost.waitUntil("first child's marker", () -> AppHost.markers(map).size() == 1);
			// The child screen was opened while the first watch was shown, so its intent still
			// carries IMEI_1.
			assertEquals(AppHost.IMEI_1, AppHost.pickSecondChild(controller).getIntent().getStringExtra("imei"));
			// IMEI_2's latest report today is the 18:30:00 one at 39.918520,116.410230, so only
			// that point is marked.
			AppHost.waitUntil("second child's marker", () -> AppHost.markers(map).equals(Arrays.asList("39.918520,116.410230")));
			// the clock button plays the track of the child shown, in hour order
			main.findViewById(R.id.clock_but).performClick();
			// IMEI_2 reported twice today, at 07:50 and 18:30, giving two markers in that order
			// and one polyline.
			AppHost.waitUntil("second child's track", () -> AppHost.markers(map).equals(Arrays.asList("39.915168,116.403875", "39.918520,116.410230"))
					&& AppHost.count(map, PolylineOptions.class) == 1);
		} finally {
			ChangeChildrenActivity.bean = null;
			ChangeChildrenActivity.NEED_REFRESH = false;
		}
	}
}
