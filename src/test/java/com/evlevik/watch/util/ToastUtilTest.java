/*
 * Checks that ToastUtil.showToast maps server status codes to toasts. The codes 5, 7, 8 and 11
 * also wipe the stored phone, id, token and device and open login as a new, cleared task, while
 * code 2 only shows its toast.
 */
package com.evlevik.watch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evlevik.watch.AppHost;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.ui.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	/**
	 * Stores a full session; the loop calls this before each code because the previous code
	 * cleared it.
	 */
	private static void session(Context c) {
		SharepreferenceUtil.saveUserPhone(c, "13800009999");
		SharepreferenceUtil.saveUserId(c, "7");
		SharepreferenceUtil.saveUserAccessToken(c, "tok");
		DeviceBean d = new DeviceBean();
		d.setImei(AppHost.IMEI_1);
		SharepreferenceUtil.saveObject(d, c);
	}

	@Test
	public void sessionEndingCodesClearSessionAndOpenLogin() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String[][] codes = {{"5", "别处登录"}, {"7", "未登录"}, {"8", "超时"}, {"11", "登陆失效，请重新登陆"}};
		for (String[] c : codes) {
			session(a);
			ToastUtil.showToast(a, c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertEquals("", SharepreferenceUtil.getUserAccessToken(a));
			assertEquals("", SharepreferenceUtil.getUserId(a));
			assertEquals("", SharepreferenceUtil.getUserPhone(a));
			assertNull(SharepreferenceUtil.getObject(a));
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(c[0], LoginActivity.class.getName(), next.getComponent().getClassName());
			// The flags are compared exactly, so login must start with NEW_TASK and CLEAR_TASK and
			// no other flag, which drops the back stack.
			assertEquals(c[0], Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		}
		session(a);
		ToastUtil.showToast(a, "2");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("tok", SharepreferenceUtil.getUserAccessToken(a));
		assertEquals("13800009999", SharepreferenceUtil.getUserPhone(a));
		assertNotNull(SharepreferenceUtil.getObject(a));
		// Code 2 keeps the whole session and starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
