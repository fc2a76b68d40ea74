/*
 * Covers registration reached from the login screen's register link. A code request starts a
 * countdown and a wrong code is refused. The right code then creates the account, stores the
 * session and replaces both screens with add-watch. Form rules are checked in order with nothing
 * reaching the server. The international build, switched on by a static flag, drops the code row
 * for both registration and password reset.
 */
package com.evlevik.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.AppHost;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	/**
	 * Opens login, taps register and returns the screen that tap started. Every caller clears the
	 * stored token first; otherwise login would finish before the tap.
	 */
	private static RegistActivity fromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_txt).performClick();
		return (RegistActivity) AppHost.next(login);
	}

	@Test
	public void codeSentAccountMadeSessionStoredAddWatchOpens() throws Exception {
		final ShtsServer server = AppHost.server();
		SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
		final RegistActivity r = fromLogin();
		// The login screen is read from its static mContext field so the test can later check that
		// registration closed it too.
		final LoginActivity login = (LoginActivity) LoginActivity.mContext;
		final String phone = AppHost.newPhone();
		AppHost.typeAccountForm(r, phone, "", "", "");
		final Button codeBut = (Button) r.findViewById(R.id.code_but);
		codeBut.performClick();
		// The button label ending in 秒 is taken as the countdown running, and while it runs the
		// button is not clickable.
		AppHost.waitUntil("countdown", () -> codeBut.getText().toString().endsWith("秒"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertFalse(codeBut.isClickable());
		String code;
		synchronized (server) {
			code = server.codes.get(phone);
		}
		// Picks a code that surely differs from the real one: 0000, or 1111 when the real code is
		// 0000.
		String wrong = code.equals("0000") ? "1111" : "0000";
		AppHost.typeAccountForm(r, phone, wrong, "abc123", "abc123");
		r.findViewById(R.id.regist_but).performClick();
		AppHost.waitUntil("wrong-code toast", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code leaves no token stored.
		assertEquals("", SharepreferenceUtil.getUserAccessToken(r));

		AppHost.typeAccountForm(r, phone, code, "abc123", "abc123");
		r.findViewById(R.id.regist_but).performClick();
		AppHost.waitUntil("add-watch screen", () -> shadowOf(r).peekNextStartedActivity() != null);
		r.stopTime();
		assertEquals(EntryDeviceActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertTrue(r.isFinishing());
		// Registration finishes the login screen behind it as well as itself.
		assertTrue(login.isFinishing());
		synchronized (server) {
			assertEquals("abc123", server.accounts.get(phone).get("password"));
			assertEquals(server.accounts.get(phone).get("token"), SharepreferenceUtil.getUserAccessToken(r));
		}
		assertEquals(phone, SharepreferenceUtil.getUserPhone(r));
	}

	@Test
	public void validationFirstFailingRuleWinsAndNothingIsSent() throws Exception {
		final ShtsServer server = AppHost.server();
		SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
		RegistActivity r = fromLogin();
		String phone = AppHost.newPhone();
		// A ten-digit phone is made by dropping the fresh phone's first digit. Codes of three and
		// of five digits both fail the four-digit rule.
		String[][] cases = {
				{"", "12", "", "x", "手机号不可为空"},
				{phone.substring(1), "12", "", "x", "请确保手机号为11位"},
				{phone, "", "", "x", "验证码不可为空"},
				{phone, "123", "", "x", "请确认验证码为4位"},
				{phone, "12345", "p", "p", "请确认验证码为4位"},
				{phone, "1234", "", "x", "密码不能为空"},
				{phone, "1234", "p", "q", "请确保两次密码输入一致"}};
		for (String[] c : cases) {
			AppHost.typeAccountForm(r, c[0], c[1], c[2], c[3]);
			ShadowToast.reset();
			r.findViewById(R.id.regist_but).performClick();
			assertEquals(c[0] + "/" + c[1], c[4], ShadowToast.getTextOfLatestToast());
		}
		// The code button applies the same length rule, so a ten-digit number gets the length
		// toast and opens no dialog.
		AppHost.typeAccountForm(r, phone.substring(1), "", "", "");
		r.findViewById(R.id.code_but).performClick();
		assertEquals("请确保手机号为11位", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// Afterward the server has no code for the short number and no account for the full one.
		synchronized (server) {
			assertNull(server.codes.get(phone.substring(1)));
			assertNull(server.accounts.get(phone));
		}
	}

	@Test
	public void internationalBuildRegistersAndResetsWithoutCodeRow() throws Exception {
		final ShtsServer server = AppHost.server();
		// The flag is static and outlives this test, so the finally below puts it back to 0 even
		// when an assertion fails.
		HttpUtil.international_version = 1;
		try {
			SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
			final RegistActivity r = fromLogin();
			// In this build the verification-code row is hidden, and registration needs only the
			// phone and the two passwords.
			assertEquals(View.GONE, r.findViewById(R.id.relative_verification_code).getVisibility());
			String phone = AppHost.newPhone();
			((EditText) r.findViewById(R.id.phone_number_edit)).setText(phone);
			((EditText) r.findViewById(R.id.pwd_edit)).setText("abc123");
			((EditText) r.findViewById(R.id.pwd_edit_again)).setText("abc123");
			r.findViewById(R.id.regist_but).performClick();
			AppHost.waitUntil("add-watch screen", () -> shadowOf(r).peekNextStartedActivity() != null);
			assertEquals(EntryDeviceActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

			// Clears the token that registration just stored, so the next login screen shows its
			// form instead of skipping ahead.
			SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
			final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.regist_forget_pwd).performClick();
			final ForgetPwdActivity f = (ForgetPwdActivity) AppHost.next(login);
			// Reset also hides the code row; only the new passwords are typed, and the phone field
			// is left as the screen filled it.
			assertEquals(View.GONE, f.findViewById(R.id.relative_verification_code).getVisibility());
			((EditText) f.findViewById(R.id.pwd_edit)).setText("new789");
			((EditText) f.findViewById(R.id.pwd_edit_again)).setText("new789");
			f.findViewById(R.id.regist_but).performClick();
			AppHost.waitUntil("password changed", f::isFinishing);

			((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
			((EditText) login.findViewById(R.id.pwd_edit)).setText("new789");
			login.findViewById(R.id.login_but).performClick();
			// The account still has no watch, so logging in with the reset password lands on
			// add-watch.
			AppHost.waitUntil("add-watch screen", () -> shadowOf(login).peekNextStartedActivity() != null);
			assertEquals(EntryDeviceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
			synchronized (server) {
				// No code was ever issued for this phone, and the stored token matches the
				// server's current one for the account.
				assertNull(server.codes.get(phone));
				assertEquals(server.accounts.get(phone).get("token"), SharepreferenceUtil.getUserAccessToken(login));
			}
		} finally {
			HttpUtil.international_version = 0;
		}
	}
}
