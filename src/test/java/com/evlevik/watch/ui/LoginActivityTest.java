/*
 * Checks how the login screen routes against the local test server. A correct password opens the
 * main screen for an account with a watch and the add-watch screen for one without. A wrong
 * password leaves no token, a stored token skips the form at creation, and empty fields are
 * refused before any request. Every test that types credentials clears the token before building
 * the screen, because a stored token makes the screen finish straight away.
 */
package com.evlevik.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	@Test
	public void rightPasswordOpensMainScreenWrongOneShowsServerMessage() throws Exception {
		final String phone = AppHost.newPhone();
		// Binding IMEI_1 gives the account a watch, which is what routes a successful login to the
		// main screen instead of add-watch.
		AppHost.signedIn(phone, AppHost.IMEI_1);
		SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("wrong");
		login.findViewById(R.id.login_but).performClick();
		AppHost.waitUntil("wrong-password toast", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login stores no token; it stays the empty string set above.
		assertEquals("", SharepreferenceUtil.getUserAccessToken(login));

		((EditText) login.findViewById(R.id.pwd_edit)).setText("123456");
		login.findViewById(R.id.login_but).performClick();
		AppHost.waitUntil("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A successful login saves the phone it used.
		assertEquals(phone, SharepreferenceUtil.getUserPhone(login));
	}

	@Test
	public void accountWithoutWatchGoesToAddWatchAndStaysBehindIt() throws Exception {
		final String phone = AppHost.newPhone();
		AppHost.signedIn(phone);
		SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("123456");
		login.findViewById(R.id.login_but).performClick();
		AppHost.waitUntil("add-watch screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(EntryDeviceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Unlike the stored-token path, the login screen is not finished here, so it stays behind
		// the add-watch screen.
		assertFalse(login.isFinishing());
		assertEquals(phone, SharepreferenceUtil.getUserPhone(login));
		// The session is saved before any watch exists: a token is stored but no device object is.
		assertFalse(SharepreferenceUtil.getUserAccessToken(login).isEmpty());
		assertNull(SharepreferenceUtil.getObject(login));
	}

	@Test
	public void storedTokenSkipsTheLoginScreen() throws Exception {
		// With a token already stored, setup alone finishes the screen; only whether the account
		// has a watch decides where it goes.
		AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		AppHost.signedIn(AppHost.newPhone());
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		// Without a watch the stored-token path goes to add-watch and marks the intent with the
		// From extra that EntryDeviceActivityTest passes by hand.
		assertEquals(EntryDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Login", next.getStringExtra("From"));
	}

	@Test
	public void emptyFieldsShowTheirToastsAndSendNothing() throws Exception {
		SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The empty phone is checked before the password, so the first click shows only the phone
		// toast.
		login.findViewById(R.id.login_but).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.phone_edit)).setText(AppHost.newPhone());
		login.findViewById(R.id.login_but).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refused click opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
