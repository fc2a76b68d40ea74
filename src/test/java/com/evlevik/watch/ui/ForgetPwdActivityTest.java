/*
 * Covers the reset-password screen reached from login. A code is requested from the local test
 * server and read back from the server's code map, then used with a new password. The server
 * stores that password, and the device keeps the token the server issued. Login with the new
 * password then opens the main screen. A second test checks that the form's rules fail in a fixed
 * order and that a bad phone on the code button opens no dialog.
 */
package com.evlevik.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evlevik.watch.AppHost;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.shouhuan.evlevik.R;
import com.tornenix.yixin.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	@Test
	public void codeNewPasswordThenLoginWithIt() throws Exception {
		final ShtsServer server = AppHost.server();
		final String phone = AppHost.newPhone();
		AppHost.signedIn(phone, AppHost.IMEI_2);
		// Clearing the token keeps LoginActivity on its form; with a stored token it finishes at
		// once and skips ahead, as storedTokenSkipsTheLoginScreen shows.
		SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_forget_pwd).performClick();
		final ForgetPwdActivity f = (ForgetPwdActivity) AppHost.next(login);
		// The phone field arrives prefilled with the signed-in account's number.
		assertEquals(phone, ((EditText) f.findViewById(R.id.phone_number_edit)).getText().toString());
		f.findViewById(R.id.code_but).performClick();
		AppHost.waitUntil("code sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		f.stopTime();
		String code;
		synchronized (server) {
			code = server.codes.get(phone);
		}
		AppHost.typeAccountForm(f, phone, code, "new789", "new789");
		f.findViewById(R.id.regist_but).performClick();
		// The screen finishing is the sign that the server accepted the change.
		AppHost.waitUntil("password changed", f::isFinishing);
		synchronized (server) {
			assertEquals("new789", server.accounts.get(phone).get("password"));
			// The token saved on the device must be the one the server now holds for the account.
			assertEquals(server.accounts.get(phone).get("token"), SharepreferenceUtil.getUserAccessToken(f));
		}

		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("new789");
		login.findViewById(R.id.login_but).performClick();
		AppHost.waitUntil("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void validationFirstFailingRuleWinsAndNothingIsSent() throws Exception {
		AppHost.server();
		SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
		SharepreferenceUtil.saveUserPhone(AppHost.context(), "");
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		String phone = AppHost.newPhone();
		// Each row holds phone, code, password, repeat and the expected toast. Every earlier rule
		// passes and only the named one fails: for example, an 11-digit phone with an empty code
		// fails only at the code rule.
		String[][] cases = {
				{"", "12", "", "x", "手机号不可为空"},
				{phone + "0", "12", "", "x", "请确保手机号为11位"},
				{phone, "", "", "x", "验证码不可为空"},
				{phone, "12345", "p", "p", "请确认验证码为4位"},
				{phone, "1234", "", "x", "密码不能为空"},
				{phone, "1234", "p", "q", "请确保两次密码输入一致"}};
		for (String[] c : cases) {
			AppHost.typeAccountForm(f, c[0], c[1], c[2], c[3]);
			ShadowToast.reset();
			f.findViewById(R.id.regist_but).performClick();
			// Phone and code form the failure message, so a wrong toast names the row it came
			// from.
			assertEquals(c[0] + "/" + c[1], c[4], ShadowToast.getTextOfLatestToast());
		}
		AppHost.typeAccountForm(f, "", "", "", "");
		f.findViewById(R.id.code_but).performClick();
		assertEquals("手机号不可为空", ShadowToast.getTextOfLatestToast());
		// The refused code click opens no dialog, and the screen stays open.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(f.isFinishing());
	}
}
