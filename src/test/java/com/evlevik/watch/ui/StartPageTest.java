/*
 * Checks the splash screen. It runs full screen and fetches the version record from the local test
 * server into the shared CheckUpdateInfoBean. It opens login two seconds after start, opens it
 * only once across a pause and return, and opens nothing if destroyed first.
 */
package com.evlevik.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import com.evlevik.watch.AppHost;
import com.evlevik.watch.bean.CheckUpdateInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	@Test
	public void fullScreenVersionCheckedThenLoginAfterTwoSeconds() throws Exception {
		ShtsServer server = AppHost.server();
		Map<String, String> old;
		Map<String, String> v = new LinkedHashMap<String, String>();
		// Key/value pairs are read two at a time into an ordered map, which replaces the server's
		// version record for this test only.
		String[] kv = {"currentVersion", "3.1", "downloadUrl", "http://localhost/app.apk", "minVersion", "3.0", "mustUpdate", "0",
				"pushtime", "2015-06-01", "remarks", "", "showContent", "新功能", "showTitle", "新版本"};
		for (int i = 0; i < kv.length; i += 2) v.put(kv[i], kv[i + 1]);
		synchronized (server) {
			old = server.version;
			server.version = v;
		}
		try {
			final CheckUpdateInfoBean bean = CheckUpdateInfoBean.getStaticBean();
			StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
			assertTrue((start.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			// The bean's version is filled from minVersion, not currentVersion, so the wait is for
			// 3.0.
			AppHost.waitUntil("version record", () -> "3.0".equals(bean.getVersion()));
			assertEquals("http://localhost/app.apk", bean.getDownloadUrl());
			assertEquals("新版本", bean.getShowTitle());
			assertEquals("新功能", bean.getShowContent());
			assertEquals("0", bean.getMustUpdate());

			// Waiting 1900 ms and then 100 ms brackets the two-second delay: nothing has started
			// just before it, and login starts at it.
			ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
			assertNull(shadowOf(start).peekNextStartedActivity());
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
			assertTrue(start.isFinishing());
		} finally {
			synchronized (server) {
				server.version = old;
			}
			// The bean is static, so its version is reset here for later tests.
			CheckUpdateInfoBean.getStaticBean().setVersion(null);
		}
	}

	@Test
	public void leavingAndReturningOpensLoginOnceAndBackOpensNothing() throws Exception {
		AppHost.server();
		ActivityController<StartPage> c = Robolectric.buildActivity(StartPage.class).setup();
		// One second passes before the screen is left and brought back. The following two seconds
		// cover the delay, and the null check for a second start shows login opened only once.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		c.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		// A splash destroyed right after setup opens nothing: two seconds later no activity has
		// started.
		StartPage back = Robolectric.buildActivity(StartPage.class).setup().pause().stop().destroy().get();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(back).getNextStartedActivity());
	}
}
