/*
 * Exercises the add-watch screen against AppHost's local test server. One test scans a code
 * through the capture screen and binds the watch, then checks three results: the device stored on
 * the phone, the phone the server records for the device, and the account's binding. The other
 * test walks the form's rules in order and ends with a server refusal.
 */
package com.evlevik.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evlevik.watch.AppHost;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.shouhuan.evlevik.R;
import com.tornenix.yixin.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class EntryDeviceActivityTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	/**
	 * Fills both fields, clicks OK and returns the latest toast; because the toasts are reset
	 * first, a null return means the click raised no toast at all.
	 */
	private static String bind(EntryDeviceActivity a, String imei, String phone) {
		((EditText) a.findViewById(R.id.imei_edit)).setText(imei);
		((EditText) a.findViewById(R.id.phone_edit)).setText(phone);
		ShadowToast.reset();
		a.findViewById(R.id.entry_ok).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void scannedWatchIsBoundStoredAndMainScreenOpens() throws Exception {
		ShtsServer server = AppHost.server();
		// Prefixing the fresh phone number gives an IMEI tied to this run's account.
		String phone = AppHost.newPhone(), imei = "3586" + phone;
		AppHost.signedIn(phone);
		// Carries the same From extra that LoginActivity sets when it sends a watchless account
		// here.
		EntryDeviceActivity a = Robolectric.buildActivity(EntryDeviceActivity.class, new Intent().putExtra("From", "Login")).setup().get();
		a.findViewById(R.id.code_but).performClick();
		IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		// The scan result must come back under request code 1; receiveResult below replays it with
		// the scanned text in the result extra.
		assertEquals(1, scan.requestCode);
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", imei));
		assertEquals(imei, ((EditText) a.findViewById(R.id.imei_edit)).getText().toString());
		// Cleared so that the peek after binding can only find an activity started by the bind.
		shadowOf(a).clearNextStartedActivities();

		((EditText) a.findViewById(R.id.phone_edit)).setText("13912345678");
		a.findViewById(R.id.entry_ok).performClick();
		// Binding answers asynchronously, so the test polls until an activity start appears
		// instead of asserting at once.
		AppHost.waitUntil("main screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(imei, ((DeviceBean) SharepreferenceUtil.getObject(a)).getImei());
		// Locked on the server object, as every read of its maps in these tests is.
		synchronized (server) {
			assertEquals("13912345678", server.devices.get(imei).get("phone"));
			Map<String, String> binding = null;
			// Scans every binding for this IMEI. With several matches the last one wins, and with
			// none the next line fails with a NullPointerException rather than an assertion.
			for (Map<String, String> g : server.bindings.values()) {
				if (g.get("imei").equals(imei)) binding = g;
			}
			assertEquals(phone, binding.get("phone"));
			assertEquals("1", binding.get("type"));
		}
	}

	@Test
	public void refusedFormsShowTheFirstFailingRule() throws Exception {
		AppHost.server();
		String phone = AppHost.newPhone(), imei = "3586" + phone;
		// Signing in with this IMEI already bound sets up the case that the final click is refused
		// for.
		AppHost.signedIn(phone, imei);
		EntryDeviceActivity a = Robolectric.buildActivity(EntryDeviceActivity.class).setup().get();
		// Each call fills one more field so the next rule in order is the first to fail: empty
		// IMEI, then empty phone, then a phone of ten and of twelve digits.
		assertEquals("IMEI串号不可为空", bind(a, "", ""));
		assertEquals("手机号不可为空", bind(a, imei, ""));
		assertEquals("请确保手机号为11位", bind(a, imei, "1391234567"));
		assertEquals("请确保手机号为11位", bind(a, imei, "139123456789"));
		// A watch this account has already bound: the server's status "4".
		bind(a, imei, "13912345678");
		// The refusal arrives after a server round trip, so the toast is polled for, and no
		// activity start follows it.
		AppHost.waitUntil("server refusal", () -> "已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
