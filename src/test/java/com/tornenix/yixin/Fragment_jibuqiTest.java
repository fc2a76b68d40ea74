/*
 * Robolectric tests of the step counter screen and its time-range picker. open() signs in, clears
 * IMEI_1's stepStatus and stepTime on ShtsServer, opens the custody tab, and waits until the
 * fragment holds its device record and shows 5000 steps. The first test checks the step figures,
 * that the picker needs the switch on, that a picked range reaches the server and that a server
 * failure is toasted. The second drives PickerTimeActivity2 on its own and checks that an end at
 * or before the start is refused.
 */
package com.tornenix.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlevik.watch.AppHost;
import com.evlevik.watch.setting.PickerTimeActivity2;
import com.shouhuan.evlevik.R;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class Fragment_jibuqiTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Writes the device map under the server's lock, as every access to it in these tests does.
	 */
	private static void setStep(String status, String time) throws Exception {
		ShtsServer server = AppHost.server();
		synchronized (server) {
			server.devices.get(AppHost.IMEI_1).put("stepStatus", status);
			server.devices.get(AppHost.IMEI_1).put("stepTime", time);
		}
	}

	private static Fragment_jibuqi open() throws Exception {
		AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
		setStep("", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.custody).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Fragment_jibuqi jibuqi = (Fragment_jibuqi) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Both conditions must hold: deviceBeanFrom is set and the step text is filled.
		AppHost.waitUntil("steps and detail", () -> jibuqi.deviceBeanFrom != null && "5000".equals(text(jibuqi.getView(), R.id.step)));
		return jibuqi;
	}

	@Test
	public void showsServerStepsAndPickerSendsStepTimeWhenSwitchOn() throws Exception {
		try {
			Fragment_jibuqi jibuqi = open();
			View v = jibuqi.getView();
			assertEquals("5000", text(v, R.id.steps_number));
			// Calories and distance for 5000 steps, shown with two decimals.
			assertEquals("200.00", text(v, R.id.calorie));
			assertEquals("3.00", text(v, R.id.walkDistance));

			v.findViewById(R.id.setting_time_text).performClick();
			// With the switch off the time row only toasts; the picker opens only after
			// swithBtn_setting is clicked.
			assertEquals("请先打开计步器", ShadowToast.getTextOfLatestToast());
			jibuqi.swithBtn_setting.performClick();
			v.findViewById(R.id.setting_time_text).performClick();
			// Wheel items here equal the hour or minute shown, so items 8, 30, 9 and 15 give
			// 08:30-09:15.
			PickerTimeActivity2 picker = (PickerTimeActivity2) AppHost.next(jibuqi.getActivity());
			((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(8);
			((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(30);
			((WheelView) picker.findViewById(R.id.hour_end)).setCurrentItem(9);
			((WheelView) picker.findViewById(R.id.mins_end)).setCurrentItem(15);
			picker.findViewById(R.id.finish_but).performClick();
			assertTrue(picker.isFinishing());
			assertEquals("08:30-09:15", text(v, R.id.setting_time_text));
			// The server holds the range without colons and the switch state as 1.
			AppHost.waitUntil("step time sent", () -> {
				synchronized (AppHost.server()) {
					Map<String, String> watch = AppHost.server().devices.get(AppHost.IMEI_1);
					return "0830-0915".equals(watch.get("stepTime")) && "1".equals(watch.get("stepStatus"));
				}
			});

			// A save while the server fails must end in the failure toast; the flag and step
			// fields are reset in finally whatever happens.
			AppHost.server().failing = true;
			v.findViewById(R.id.setting_time_text).performClick();
			AppHost.next(jibuqi.getActivity()).findViewById(R.id.finish_but).performClick();
			AppHost.waitUntil("failure toast", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppHost.server().failing = false;
			setStep("", "");
		}
	}

	@Test
	public void pickerRefusesEndAtOrBeforeStart() throws Exception {
		PickerTimeActivity2 picker = Robolectric.buildActivity(PickerTimeActivity2.class).setup().get();
		WheelView hour = (WheelView) picker.findViewById(R.id.hour), mins = (WheelView) picker.findViewById(R.id.mins);
		WheelView hourEnd = (WheelView) picker.findViewById(R.id.hour_end), minsEnd = (WheelView) picker.findViewById(R.id.mins_end);
		hour.setCurrentItem(10);
		mins.setCurrentItem(30);
		hourEnd.setCurrentItem(23);
		minsEnd.setCurrentItem(0);
		View root = picker.getWindow().getDecorView();
		assertEquals("10:30-23:00", text(root, R.id.time_end));
		// Each end is equal to or before 10:30. Before each one ShadowToast.reset clears older
		// toasts, so the refusal checked is new, and the label keeps the last accepted range.
		int[][] refused = {{10, 30}, {10, 15}, {9, 45}};
		for (int[] end : refused) {
			ShadowToast.reset();
			hourEnd.setCurrentItem(end[0]);
			minsEnd.setCurrentItem(end[1]);
			assertEquals("结束时间不能小于或等于开始时间", ShadowToast.getTextOfLatestToast());
			assertEquals("10:30-23:00", text(root, R.id.time_end));
		}
		// 10:31 is one minute past the start and is accepted.
		hourEnd.setCurrentItem(10);
		minsEnd.setCurrentItem(31);
		assertEquals("10:30-10:31", text(root, R.id.time_end));
	}
}
