/*
 * Robolectric tests of the safe-zone screen on the Baidu map. They load a saved zone, edit it by
 * long presses into a two-point shape drawn with arcs and lines, pick a radius row, save it to
 * ShtsServer and read it back. signIn builds MainActivity for a given IMEI. openSafe clicks the
 * safe tab and re-reads the safe and map fields, so it must run again after each change of
 * fragment. checked() renders the seven radius rows as a string of x and -, which the tests
 * compare with expected patterns.
 */
package com.tornenix.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.ArcOptions;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.evlevik.watch.AppHost;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class Fragment_SafeTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	private MainActivity main;
	private View safe, map;

	private void signIn(String imei) throws Exception {
		AppHost.signedIn(AppHost.newPhone(), imei);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the looper before looking in content_frame, so the fields point at the fragment just
	 * shown and not at an earlier one.
	 */
	private void openSafe() {
		main.findViewById(R.id.safe).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		safe = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		map = safe.findViewById(R.id.bmapView);
	}

	/**
	 * DOWN, then one second of main-looper time, then UP at the same point with the same down
	 * time, so the map sees a press held for a second.
	 */
	private void longPress(float x, float y) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * img_1 gives the first character and a visible image gives x; for example, only img_3 visible
	 * gives "--x----".
	 */
	private String checked() {
		int[] imgs = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7 };
		String s = "";
		for (int img : imgs) {
			s += safe.findViewById(img).getVisibility() == View.VISIBLE ? "x" : "-";
		}
		return s;
	}

	@Test
	public void savedZoneIsDrawnEditedIntoACapsuleSavedAndShownAgain() throws Exception {
		String imei = "358688000077701";
		signIn(imei);
		ShtsServer server = AppHost.server();
		// A stored zone with 500 shows one centre marker and one circle, with the third row
		// checked.
		AppHost.savedZone(imei, "500");
		openSafe();
		AppHost.waitUntil("saved circle", () -> AppHost.markers(map).size() == 1);
		assertEquals(Arrays.asList("22.540000,114.050000"), AppHost.markers(map));
		assertEquals(1, AppHost.count(map, CircleOptions.class));
		assertEquals("--x----", checked());

		safe.findViewById(R.id.edit_safe_but).performClick();
		// In edit mode the clear button removes the marker, so the next long press starts a new
		// zone.
		safe.findViewById(R.id.clearn_safe_but).performClick();
		assertEquals(0, AppHost.markers(map).size());
		longPress(map.getWidth() / 3f, map.getHeight() / 3f);
		List<String> one = AppHost.markers(map);
		assertEquals(1, one.size());
		assertEquals(1, AppHost.count(map, CircleOptions.class));
		// The first press gave one marker and a circle. The second keeps that marker first and
		// turns the shape into two arcs and two polylines with no circle.
		longPress(map.getWidth() * 2 / 3f, map.getHeight() * 2 / 3f);
		List<String> two = AppHost.markers(map);
		assertEquals(one.get(0), two.get(0));
		assertEquals(Arrays.asList(2, 2, 0), Arrays.asList(AppHost.count(map, ArcOptions.class), AppHost.count(map, PolylineOptions.class), AppHost.count(map, CircleOptions.class)));
		// Picking the sixth row changes the radius but leaves the two-arc shape.
		safe.findViewById(R.id.layout_6).performClick();
		assertEquals(2, AppHost.count(map, ArcOptions.class));
		safe.findViewById(R.id.end_edit_safe_but).performClick();
		AppHost.waitUntil("saved", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved record is read under the server lock. Its start and end, formatted like marker
		// strings, must equal the two markers, and the sixth row is stored as 2000.
		Map<String, String> zone;
		synchronized (server) {
			zone = server.zones.get(imei);
		}
		assertEquals(two, Arrays.asList(String.format(Locale.US, "%.6f,%.6f", Double.parseDouble(zone.get("latStart")), Double.parseDouble(zone.get("lngStart"))),
				String.format(Locale.US, "%.6f,%.6f", Double.parseDouble(zone.get("latEnd")), Double.parseDouble(zone.get("lngEnd")))));
		assertEquals("2000", zone.get("distances"));

		// Opening the tab again reloads from the server: two markers, two arcs and the sixth row
		// checked.
		openSafe();
		AppHost.waitUntil("saved capsule", () -> AppHost.markers(map).size() == 2);
		assertEquals(two, AppHost.markers(map));
		assertEquals(2, AppHost.count(map, ArcOptions.class));
		assertEquals("-----x-", checked());
		// 2000 m: a second later the map zooms out by two levels
		float zoom = ((MapView) map).getMap().getMapStatus().zoom;
		AppHost.waitUntil("zoomed out", () -> ((MapView) map).getMap().getMapStatus().zoom == zoom - 2);
	}

	@Test
	public void failedLoadAndSaveAreToldAndLeavingStopsTheLocationClient() throws Exception {
		signIn("358688000077703");
		AppHost.settle();
		ShtsServer server = AppHost.server();
		try {
			server.failing = true;
			openSafe();
			AppHost.waitUntil("load failure told", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			// told counts toasts after the load failure, so the second wait needs a new toast and
			// not the same one still being the latest.
			int told = ShadowToast.shownToastCount();
			safe.findViewById(R.id.edit_safe_but).performClick();
			longPress(map.getWidth() / 2f, map.getHeight() / 2f);
			safe.findViewById(R.id.end_edit_safe_but).performClick();
			AppHost.waitUntil("save failure told", () -> ShadowToast.shownToastCount() > told && "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.failing = false;
		}
		// content_frame still holds the safe fragment here. Switching to the location tab must
		// stop its mLocClient.
		Fragment_Safe fragment = (Fragment_Safe) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(fragment.mLocClient.isStarted());
		main.findViewById(R.id.location).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(fragment.mLocClient.isStarted());
	}

	@Test
	public void radiusRowsFollowTheTableOnlyWhileTheMainGuardianEdits() throws Exception {
		signIn("358688000077702");
		SharepreferenceUtil.put("MaindOfClick", "false", main);
		openSafe();
		// With MaindOfClick false the edit button is gone; a fresh openSafe after storing true is
		// needed to see it.
		assertEquals(View.GONE, safe.findViewById(R.id.edit_safe_but).getVisibility());
		SharepreferenceUtil.put("MaindOfClick", "true", main);
		openSafe();
		safe.findViewById(R.id.layout_7).performClick();
		// Outside edit mode a click on the seventh row does not select it, and the first row stays
		// checked.
		assertEquals("x------", checked());

		safe.findViewById(R.id.edit_safe_but).performClick();
		// After one long press in edit mode the rows are clicked from the seventh down to the
		// first. Each click checks only its own row, sets the zoom from zooms and keeps one
		// circle; for example, i = 3 gives "---x---" and zoom 16.
		longPress(map.getWidth() / 2f, map.getHeight() / 2f);
		int[] rows = { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.layout_6, R.id.layout_7 };
		float[] zooms = { 17, 17, 17, 16, 15, 15, 15 };
		for (int i = 6; i >= 0; i--) {
			safe.findViewById(rows[i]).performClick();
			assertEquals("-------".substring(0, i) + "x" + "-------".substring(i + 1), checked());
			assertEquals(zooms[i], ((MapView) map).getMap().getMapStatus().zoom, 0);
			assertEquals(1, AppHost.count(map, CircleOptions.class));
		}
	}
}
