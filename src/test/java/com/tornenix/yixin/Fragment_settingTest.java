/*
 * Robolectric tests of the settings tab. Its switches send requests to ShtsServer and change the
 * watch record, a reply is toasted even after the tab is left, no switch is enabled without a
 * bound watch, and its rows open password change and about and log out. open() signs in with any
 * number of IMEIs and opens the tab. resetWatch runs before and in finally around the tests that
 * change IMEI_1's record.
 */
package com.tornenix.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evlevik.watch.AppHost;
import com.evlevik.watch.setting.AboutUsActivity;
import com.evlevik.watch.ui.ForgetPwdActivity;
import com.evlevik.watch.ui.LoginActivity;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class Fragment_settingTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	private static MainActivity open(String... imeis) throws Exception {
		AppHost.signedIn(AppHost.newPhone(), imeis);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.settingBtnLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	// Sets a bound IMEI_1's record back to a watch that is on, safety off, 24-hour clock.
	private static void resetWatch() throws Exception {
		ShtsServer server = AppHost.server();
		synchronized (server) {
			Map<String, String> d = server.devices.get(AppHost.IMEI_1);
			// With no record for IMEI_1 there is nothing to reset.
			if (d == null) {
				return;
			}
			d.put("shutdownStatus", "0");
			d.put("safetyStatus", "");
			d.put("timetype", "");
		}
	}

	// Clicks the switch, then waits until the watch's record holds the value and the waiting dialog is gone.
	private static void toggle(View v, int id, final String field, final String value) throws Exception {
		v.findViewById(id).performClick();
		final ShtsServer server = AppHost.server();
		AppHost.waitUntil(field + " " + value, () -> {
			synchronized (server) {
				// The stored value and the closed waiting dialog are both required, so the success
				// toast asserted next belongs to this click.
				return value.equals(server.devices.get(AppHost.IMEI_1).get(field)) && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachSwitchSendsItsRequestAndTheWatchRecordChanges() throws Exception {
		try {
			resetWatch();
			View v = open(AppHost.IMEI_1).getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
			assertTrue(v.findViewById(R.id.shutdown_btn).isEnabled());
			// a running watch shows as on: turning it off sends the shutdown
			toggle(v, R.id.shutdown_btn, "shutdownStatus", "1");
			// Once shut down, the switch is disabled.
			assertFalse(v.findViewById(R.id.shutdown_btn).isEnabled());
			// a stored "0" shows as on, so turning it on sends "0"
			toggle(v, R.id.swithBtn_safe, "safetyStatus", "0");
			toggle(v, R.id.swithBtn_safe, "safetyStatus", "1");
			// The 24-hour switch starts from an empty timetype: the first click stores 1, the
			// second 0.
			toggle(v, R.id.swithBtn_hours, "timetype", "1");
			toggle(v, R.id.swithBtn_hours, "timetype", "0");
		} finally {
			resetWatch();
		}
	}

	@Test
	public void replyArrivingAfterTheUserLeftIsStillShown() throws Exception {
		try {
			resetWatch();
			MainActivity main = open(AppHost.IMEI_1);
			main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.swithBtn_hours).performClick();
			// another screen is opened before the reply is handled
			main.findViewById(R.id.location).performClick();
			// Commits the tab change at once, so the settings fragment is already replaced when
			// the reply is handled.
			main.getSupportFragmentManager().executePendingTransactions();
			AppHost.waitUntil("reply", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			resetWatch();
		}
	}

	@Test
	public void withNoWatchStoredNoSwitchCanBeToggled() throws Exception {
		// open() with no IMEIs signs in without any watch.
		View v = open().getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		for (int id : new int[] {R.id.shutdown_btn, R.id.swithBtn_safe, R.id.swithBtn_hours}) {
			assertFalse(v.findViewById(id).isEnabled());
		}
	}

	@Test
	public void rowsOpenPasswordAndAboutAndLogoutClearsSession() throws Exception {
		MainActivity main = open(AppHost.IMEI_1);
		View v = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		v.findViewById(R.id.changePwd).performClick();
		assertEquals(ForgetPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.aboutUs).performClick();
		assertTrue(((AboutUsActivity) AppHost.next(main)).findViewById(R.id.about_img_back).isShown());

		// Logout starts LoginActivity with a new, cleared task and empties the stored token, phone
		// and user id, leaving no stored object.
		v.findViewById(R.id.login_out).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		assertEquals("", SharepreferenceUtil.getUserAccessToken(main));
		assertEquals("", SharepreferenceUtil.getUserPhone(main));
		assertEquals("", SharepreferenceUtil.getUserId(main));
		assertNull(SharepreferenceUtil.getObject(main));
	}
}
