/*
 * Robolectric tests of the main screen's Baidu location map, read through AppHost.markers and
 * AppHost.count. open() signs in with IMEI_1, builds MainActivity, idles the main looper and fills
 * the controller, main and map fields that every helper below reads, so it must run first unless a
 * test sets main and map itself. The three P strings are that watch's day in track order, with
 * P1115 the latest. The tests cover the address and call, playback of the day point by point, hour
 * ranges that narrow playback, a one-point day after a failed live fetch, and a day picked in the
 * calendar.
 */
package com.tornenix.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.PolylineOptions;
import com.evlevik.watch.setting.SelectedDateActivity;

import com.evlevik.watch.AppHost;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class Fragment_LocationTest {
	/**
	 * Runs after each test; the same AppHost.settle() call is also used mid-test wherever replies
	 * must land before the next assertion.
	 */
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	/**
	 * Marker strings in the six-decimal "lat,lng" form that AppHost.markers returns, so they can
	 * be compared directly with its list.
	 */
	private static final String P0805 = "22.540310,114.052180", P0930 = "22.538900,114.060420", P1115 = "22.536215,114.066803";
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View map;

	/**
	 * Fills controller, main and map. Idling the looper lets the activity's posted work run before
	 * the map view is looked up, and exactly one marker means the live position is drawn.
	 */
	private void open() throws Exception {
		AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		map = main.findViewById(R.id.bmapView);
		AppHost.waitUntil("position marker", () -> AppHost.markers(map).size() == 1);
	}

	@Test
	public void lastPositionIsMarkedWithItsAddressAndTheCallDialsTheWatch() throws Exception {
		open();
		// The single live marker is the last point of today's track.
		assertEquals(Arrays.asList(P1115), AppHost.markers(map));
		TextView address = (TextView) main.findViewById(R.id.address_txt);
		AppHost.waitUntil("address", () -> address.getText().length() > 0);
		// The pattern fixes four decimals and lets the fifth vary, so 22.536215 must show as
		// 22.5362x and 114.066803 as 114.0668x.
		assertTrue(address.getText().toString(), address.getText().toString().matches("北纬22\\.5362\\d° 东经114\\.0668\\d°"));

		main.findViewById(R.id.phone_call_but).performClick();
		// The call button opens a confirmation dialog, and the ACTION_CALL intent is recorded only
		// after its first button is clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_first_button).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000011", call.getDataString());
	}

	/**
	 * Waits for an exact, ordered marker list together with an exact polyline count. Points drawn
	 * one after another give one line fewer than points, so three points give two lines.
	 */
	private void drawn(String what, int lines, String... points) throws Exception {
		AppHost.waitUntil(what, () -> AppHost.markers(map).equals(Arrays.asList(points)) && AppHost.count(map, PolylineOptions.class) == lines);
	}

	/**
	 * Playback is checked through each intermediate state. The play button showing again marks its
	 * end, so a following click can start a new playback.
	 */
	private void playTodaysTrack() throws Exception {
		main.findViewById(R.id.clock_but).performClick();
		drawn("first point", 0, P0805);
		drawn("second point", 1, P0805, P0930);
		drawn("third point", 2, P0805, P0930, P1115);
		AppHost.waitUntil("play button back", () -> main.findViewById(R.id.start_img_but).getVisibility() == View.VISIBLE);
	}

	@Test
	public void clockButtonDrawsTodaysTrackPointByPoint() throws Exception {
		open();
		playTodaysTrack();
	}

	/**
	 * Opens the hour list from the given button and clicks a row, passing the row index as both
	 * position and id with no view.
	 */
	private void pickHour(int button, int row) {
		main.findViewById(button).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_list)).performItemClick(null, row, row);
	}

	@Test
	public void hourRangePlaysOnlyThePointsFromStartUpToEnd() throws Exception {
		open();
		playTodaysTrack();
		// a range of one point: no line from the last track's end
		pickHour(R.id.start_time_choost_but, 9);
		pickHour(R.id.end_time_choost_but, 9);
		main.findViewById(R.id.start_img_but).performClick();
		// Both rows at 9 play only P0930 with no polyline, so nothing is joined to the previous
		// playback's last point.
		drawn("9 to 10", 0, P0930);
		AppHost.waitUntil("play button back", () -> main.findViewById(R.id.start_img_but).getVisibility() == View.VISIBLE);
		pickHour(R.id.start_time_choost_but, 9);
		pickHour(R.id.end_time_choost_but, 11);
		main.findViewById(R.id.start_img_but).performClick();
		// Rows 9 to 11 take in P0930 and P1115 but leave out P0805.
		drawn("9 to 12", 1, P0930, P1115);

		pickHour(R.id.start_time_choost_but, 8);
		pickHour(R.id.end_time_choost_but, 10);
		// End row 10 shows as 11 while start row 8 shows as 8. The end label is one more than its
		// row, so the range runs through the end of that hour.
		assertEquals("8-11", ((TextView) main.findViewById(R.id.start_time_choost_but)).getText() + "-" + ((TextView) main.findViewById(R.id.end_time_choost_but)).getText());
		main.findViewById(R.id.start_img_but).performClick();
		drawn("8 to 11", 1, P0805, P0930);

		// Start row 10 with the end still at 11 holds no point. Playback is refused with a toast,
		// and the previous two markers stay on the map.
		pickHour(R.id.start_time_choost_but, 10);
		main.findViewById(R.id.start_img_but).performClick();
		assertEquals("此时间段暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(P0805, P0930), AppHost.markers(map));
	}

	@Test
	public void aOnePointDayPlaysAfterAFailedLiveFetchAndTheClockStillWorks() throws Exception {
		// IMEI_1's positions are cut to the last entry for this test; the full list is kept in all
		// and put back in finally, always under the server's lock.
		ShtsServer server = AppHost.server();
		List<Map<String, String>> all = server.positions.get(AppHost.IMEI_1);
		try {
			AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
			synchronized (server) {
				server.positions.put(AppHost.IMEI_1, new ArrayList<Map<String, String>>(all.subList(all.size() - 1, all.size())));
			}
			// The live fetch fails while the activity starts. The flag is then cleared so the
			// clock button's track request succeeds.
			server.failing = true;
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			map = main.findViewById(R.id.bmapView);
			AppHost.settle();
			server.failing = false;
			main.findViewById(R.id.clock_but).performClick();
			AppHost.settle();
			// A one-point day still shows its single marker.
			assertEquals(Arrays.asList(P1115), AppHost.markers(map));
			// A second clock click closes the track controls, so the date row is gone.
			main.findViewById(R.id.clock_but).performClick();
			assertEquals(View.GONE, main.findViewById(R.id.time_date_layout).getVisibility());
		} finally {
			server.failing = false;
			synchronized (server) {
				server.positions.put(AppHost.IMEI_1, all);
			}
		}
	}

	@Test
	public void aDayPickedInTheCalendarLoadsThatDaysTrack() throws Exception {
		try {
			open();
			playTodaysTrack();
			main.findViewById(R.id.time_date_layout).performClick();
			SelectedDateActivity dates = (SelectedDateActivity) AppHost.next(main);
			TextView month = (TextView) dates.findViewById(R.id.calendarCenter);
			Calendar today = Calendar.getInstance();
			assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
			// Steps back one month per click until June 2015 shows. The 1000 bound stops the loop
			// if that month is never reached, and the assertion after it then fails.
			for (int i = 0; i < 1000 && !month.getText().toString().equals("2015年6月"); i++) {
				dates.findViewById(R.id.calendarLeft).performClick();
			}
			assertEquals("2015年6月", month.getText().toString());
			View calendar = dates.findViewById(R.id.calendar);
			long now = SystemClock.uptimeMillis();
			// 2015-06-01 is a Monday: second column of the first row under the weekday header
			calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, calendar.getWidth() * 1.5f / 7, calendar.getHeight() * 1.5f / 7, 0));
			dates.findViewById(R.id.finish_but).performClick();
			// The picked day's track is awaited only after the main activity is paused and
			// resumed.
			controller.pause().resume();
			drawn("2015-06-01", 1, "22.543527,114.057939", "22.544000,114.058000");
			assertEquals("6月1日", ((TextView) main.findViewById(R.id.mouth_txt)).getText() + "" + ((TextView) main.findViewById(R.id.day_txt)).getText());
			// opened again, the calendar shows the month of the day picked
			main.findViewById(R.id.time_date_layout).performClick();
			assertEquals("2015年6月", ((TextView) AppHost.next(main).findViewById(R.id.calendarCenter)).getText().toString());
		} finally {
			// These static fields are reset whatever the outcome, so a later test does not start
			// with the values this one left.
			SelectedDateActivity.isNeedRef = false;
			SelectedDateActivity.refData = "";
			SelectedDateActivity.refDataValue = null;
		}
	}
}
