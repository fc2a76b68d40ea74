/*
 * Tests the guardian screen opened from the manage-children row: a main guardian saving a list,
 * the toast for each refused list, and the read-only view of a user who bound second. save fills
 * the fields in the order of FIELDS, and guardians reads the result back from the server's
 * bindings under its lock.
 */
package com.evlevik.watch.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.evlevik.watch.AppHost;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class JianHuSettingActivityTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	/**
	 * Number and nickname pairs, main guardian first, then three secondary ones; index i here
	 * takes values[i] in save.
	 */
	private static final int[] FIELDS = { R.id.zhujianhu, R.id.zhujianhu_name, R.id.fujianhu1, R.id.fujianhu1_name,
			R.id.fujianhu2, R.id.fujianhu2_name, R.id.fujianhu3, R.id.fujianhu3_name };

	private static EditText field(JianHuSettingActivity s, int i) {
		return (EditText) s.findViewById(FIELDS[i]);
	}

	/** The screen from the manage-children row, once the watch's guardians are shown. */
	private static JianHuSettingActivity open(String mainPhone) throws Exception {
		JianHuSettingActivity s = (JianHuSettingActivity) ManageChildrenActivityTest.openFromRow(0, R.id.jianhuren_layout);
		// The main guardian's number showing in field 0 means the guardians have loaded.
		AppHost.waitUntil("guardians", () -> field(s, 0).getText().toString().equals(mainPhone));
		return s;
	}

	/** Fills the eight fields (number, nickname, ...), saves, and gives the toast shown at once. */
	private static String save(JianHuSettingActivity s, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			field(s, i).setText(values[i]);
		}
		// Reset first, so a null result means the save click showed no toast at once, as with an
		// accepted list whose answer comes later.
		ShadowToast.reset();
		s.findViewById(R.id.clearn_safe_but).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The watch's guardians on the server: phone -> type/nickname. */
	private static Map<String, String> guardians(ShtsServer server, String imei) {
		// A TreeMap keyed by phone, so the map compares and prints the same way each run; the
		// nickname is stored under nicename.
		Map<String, String> m = new TreeMap<String, String>();
		synchronized (server) {
			for (Map<String, String> g : server.bindings.values()) {
				if (g.get("imei").equals(imei)) m.put(g.get("phone"), g.get("type") + "/" + g.get("nicename"));
			}
		}
		return m;
	}

	@Test
	public void mainGuardianEditsAndSavesGuardians() throws Exception {
		ShtsServer server = AppHost.server();
		String a = AppHost.newPhone(), b = AppHost.newPhone(), imei = "3586" + a;
		AppHost.signedIn(a, imei);
		JianHuSettingActivity s = open(a);
		assertNull(save(s, a, "爸爸", b, "妈妈", "", "", "", ""));
		AppHost.waitUntil("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(s.isFinishing());
		Map<String, String> expected = new TreeMap<String, String>();
		expected.put(a, "1/爸爸");
		expected.put(b, "0/妈妈");
		assertEquals(expected, guardians(server, imei));
	}

	@Test
	public void refusedGuardianListsShowTheFirstFailingRule() throws Exception {
		ShtsServer server = AppHost.server();
		String a = AppHost.newPhone(), b = AppHost.newPhone(), c = AppHost.newPhone(), imei = "3586" + a;
		AppHost.signedIn(a, imei);
		JianHuSettingActivity s = open(a);
		String dup = "监护人号码不能相同", gap = "请按顺序填写监护人号码", noNumber = "用户名不能为空";
		String length = "请确保手机号为11位", noName = "监护人和昵称需要对应，不能为空";
		// Each list breaks a rule; where one breaks two, only one toast is expected. E.g. the
		// second list has an empty slot 1 and c twice, and it gets the duplicate message.
		assertEquals(dup, save(s, a, "爸爸", b, "", "", "", b, "x"));
		assertEquals(dup, save(s, a, "爸爸", "", "", c, "奶奶", c, "x"));
		assertEquals(noNumber, save(s, a, "爸爸", "", "妈妈", b, "", "", ""));
		assertEquals(gap, save(s, a, "爸爸", "", "", c, "奶奶", "", ""));
		assertEquals(gap, save(s, a, "爸爸", b, "妈妈", "", "", c, "奶奶"));
		// The 7-digit number 1380000 fails the length check, though the main guardian's nickname
		// is also empty.
		assertEquals(length, save(s, a, "", b, "妈妈", "1380000", "奶奶", "", ""));
		assertEquals(noName, save(s, a, "爸爸", b, "", "", "", "", ""));
		assertFalse(s.isFinishing());
		// None of the refused lists reached the server: only the signed-in phone's own binding
		// remains, type 1 with an empty nickname.
		assertEquals("{" + a + "=1/}", guardians(server, imei).toString());
	}

	@Test
	public void secondaryGuardianSeesAllGuardiansReadOnly() throws Exception {
		AppHost.server();
		String a = AppHost.newPhone(), b = AppHost.newPhone(), imei = "3586" + a;
		AppHost.signedIn(a, imei);
		AppHost.signedIn(b, imei);
		JianHuSettingActivity s = open(a);
		// b, who bound second, shows in field 2, the first secondary number.
		assertEquals(b, field(s, 2).getText().toString());
		for (int i = 0; i < FIELDS.length; i++) {
			assertFalse(field(s, i).isEnabled());
		}
		assertEquals(View.GONE, s.findViewById(R.id.clearn_safe_but).getVisibility());
	}
}
