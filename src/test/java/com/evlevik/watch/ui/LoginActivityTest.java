package com.evlevik.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evlevik.watch.AppHost;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.shouhuan.evlevik.R;
import com.tornenix.yixin.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Test
	public void rightPasswordOpensMainScreenWrongOneShowsServerMessage() throws Exception {
		final String phone = AppHost.newPhone();
		AppHost.signedIn(phone, AppHost.IMEI_1);
		SharepreferenceUtil.saveUserAccessToken(AppHost.context(), "");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("wrong");
		login.findViewById(R.id.login_but).performClick();
		AppHost.waitUntil("wrong-password toast", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", SharepreferenceUtil.getUserAccessToken(login));

		((EditText) login.findViewById(R.id.pwd_edit)).setText("123456");
		login.findViewById(R.id.login_but).performClick();
		AppHost.waitUntil("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, SharepreferenceUtil.getUserPhone(login));
	}
}
