/*
 * Drives EditChildActivity as a manage-children row opens it. The tests cover loading a watch's
 * detail, editing and saving it, keeping fields the user left alone, English device types, and
 * read-only mode for a user who bound the watch second. Each test signs in a fresh phone and
 * builds the IMEI from it, so tests sharing the one server never meet each other's watches. After
 * each test, the screen's static picker results are cleared so they don't leak into the next one.
 */
package com.evlevik.watch.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.AppHost;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class EditChildActivityTest {
	@After
	public void reset() throws Exception {
		AppHost.settle();
		EditChildActivity.pinlv_str = null;
		EditChildActivity.jingyin_time = null;
	}

	@Test
	public void detailLoadedFieldsEditedAndSaved() throws Exception {
		ShtsServer server = AppHost.server();
		// 3586 plus the 11-digit phone gives a 15-digit IMEI, e.g. 13800000001 gives
		// 358613800000001.
		String phone = AppHost.newPhone(), imei = "3586" + phone;
		AppHost.signedIn(phone, imei);
		ManageChildrenActivity manage = ManageChildrenActivityTest.open(1);
		synchronized (server) {
			server.devices.get(imei).put("safetyStatus", "0");
		}
		ManageChildrenActivityTest.row(manage, 0, R.id.bianji_layout).performClick();
		EditChildActivity e = (EditChildActivity) AppHost.next(manage);
		// AddDevice sent 1390000 plus the IMEI's last four digits (substring from 11 of 15
		// characters), and that number shows in the card field.
		assertEquals("1390000" + imei.substring(11), ((EditText) e.findViewById(R.id.cardnumber)).getText().toString());
		AppHost.waitUntil("detail", () -> ((CompoundButton) e.findViewById(R.id.swithBtn_safe)).isChecked());

		((EditText) e.findViewById(R.id.name)).setText("小明");
		((EditText) e.findViewById(R.id.age)).setText("8");
		e.findViewById(R.id.male).performClick();
		e.findViewById(R.id.low).performClick();
		e.findViewById(R.id.swithBtn_hours).performClick();
		e.findViewById(R.id.time_layout).performClick();
		PickerTimeActivity picker = (PickerTimeActivity) AppHost.next(e);
		// Picks 08:00 to 12:30; the screen shows 08:00-12:30, and the server receives 0800-1230,
		// as the final assertion shows.
		PickerTimeActivityTest.set(picker, 8, 0, 12, 30);
		picker.findViewById(R.id.finish_but).performClick();
		assertTrue(picker.isFinishing());
		assertEquals("08:00-12:30", ((TextView) e.findViewById(R.id.jingyin_time)).getText().toString());

		e.findViewById(R.id.finish_but).performClick();
		AppHost.waitUntil("saved", e::isFinishing);
		assertEquals(105, shadowOf(e).getResultCode());
		synchronized (server) {
			Map<String, String> d = server.devices.get(imei);
			// Fields in order: name, age, gender, upload rate, quiet hours, timetype and
			// safetyStatus.
			assertEquals("小明/8/1/1/0800-1230/1/0", d.get("name") + "/" + d.get("age") + "/" + d.get("gender") + "/"
					+ d.get("gpsUploadRate") + "/" + d.get("nodisturbTime") + "/" + d.get("timetype") + "/" + d.get("safetyStatus"));
		}
	}

	@Test
	public void untouchedGenderAndRateAreKeptAndEnglishTypesSaved() throws Exception {
		ShtsServer server = AppHost.server();
		String phone = AppHost.newPhone(), imei = "3586" + phone;
		AppHost.signedIn(phone, imei);
		synchronized (server) {
			server.devices.get(imei).put("gender", "1");
			server.devices.get(imei).put("gpsUploadRate", "2");
			server.devices.get(imei).put("type", "3");
		}
		// A first visit presses the low button and leaves by the back button, which saves nothing:
		// the server's rate stays 2 in the check below.
		EditChildActivity left = (EditChildActivity) ManageChildrenActivityTest.openFromRow(0, R.id.bianji_layout);
		left.findViewById(R.id.low).performClick();
		left.findViewById(R.id.title_back_but).performClick();
		// The flag is static and shared by later tests, so the finally puts it back to 0.
		HttpUtil.international_version = 1;
		try {
			EditChildActivity e = (EditChildActivity) ManageChildrenActivityTest.openFromRow(0, R.id.bianji_layout);
			TextView type = (TextView) e.findViewById(R.id.shebei);
			// Type 3 shows as Earth Elf; row 1 of the type dialog gives Fire Elf, which the server
			// then stores as type 2.
			assertEquals("Earth Elf", type.getText().toString());
			type.performClick();
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_list)).performItemClick(null, 1, 1);
			assertEquals("Fire Elf", type.getText().toString());
			((EditText) e.findViewById(R.id.name)).setText("小红");
			assertEquals("1", e.sex_str); // sent as is; the stand-in keeps a field that comes empty
			e.findViewById(R.id.finish_but).performClick();
			AppHost.waitUntil("saved", e::isFinishing);
			synchronized (server) {
				Map<String, String> d = server.devices.get(imei);
				assertEquals("小红/1/2/2", d.get("name") + "/" + d.get("gender") + "/" + d.get("gpsUploadRate") + "/" + d.get("type"));
			}
		} finally {
			HttpUtil.international_version = 0;
		}
	}

	@Test
	public void secondaryBindingOpensReadOnly() throws Exception {
		AppHost.server();
		String a = AppHost.newPhone(), b = AppHost.newPhone(), imei = "3586" + a;
		AppHost.signedIn(a, imei);
		AppHost.signedIn(b, imei);
		EditChildActivity e = (EditChildActivity) ManageChildrenActivityTest.openFromRow(0, R.id.bianji_layout);
		// A user who bound the watch second gets no save button and disabled inputs, and the
		// quiet-hours row starts no picker.
		assertEquals(View.INVISIBLE, e.findViewById(R.id.finish_but).getVisibility());
		for (int id : new int[] { R.id.cardnumber, R.id.name, R.id.age, R.id.male, R.id.low, R.id.swithBtn_safe }) {
			assertFalse(e.findViewById(id).isEnabled());
		}
		e.findViewById(R.id.time_layout).performClick();
		assertNull(shadowOf(e).getNextStartedActivity());
	}
}
