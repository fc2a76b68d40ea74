/*
 * Checks ForgetPwdReset's input checks. The activity must be declared in the manifest, and the
 * code button toasts first for an empty account, then for an empty phone. Once phone and password
 * are filled, the code and submit clicks show no new toast, store no code on the server, start no
 * screen and leave the screen open.
 */
package com.evlevik.watch.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.ComponentName;
import android.widget.EditText;

import com.evlevik.watch.AppHost;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdResetTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	@Test
	public void declaredChecksShowToastsAndNothingIsSent() throws Exception {
		ShtsServer server = AppHost.server();
		// getActivityInfo throws NameNotFoundException unless the manifest declares
		// ForgetPwdReset.
		ActivityInfo info = AppHost.context().getPackageManager()
				.getActivityInfo(new ComponentName(AppHost.context(), ForgetPwdReset.class), 0);
		assertEquals(ForgetPwdReset.class.getName(), info.name);
		ForgetPwdReset r = Robolectric.buildActivity(ForgetPwdReset.class).setup().get();
		r.findViewById(R.id.forgetpwd_verification_code_btn).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.forgetpwd_username)).setText("tom");
		r.findViewById(R.id.forgetpwd_verification_code_btn).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		String phone = AppHost.newPhone();
		((EditText) r.findViewById(R.id.forgetpwd_mobile)).setText(phone);
		((EditText) r.findViewById(R.id.forgetpwd_newpwd)).setText("abc123");
		r.findViewById(R.id.forgetpwd_verification_code_btn).performClick();
		r.findViewById(R.id.forgetpwd_update_submit).performClick();
		// The count is still 2, so the last two clicks added no toast.
		assertEquals(2, ShadowToast.shownToastCount());
		// Gives any request thread time to reach the server before checking that no code was
		// stored for the phone.
		Thread.sleep(300);
		synchronized (server) {
			assertNull(server.codes.get(phone));
		}
		assertNull(shadowOf(r).getNextStartedActivity());
		assertFalse(r.isFinishing());
	}
}
