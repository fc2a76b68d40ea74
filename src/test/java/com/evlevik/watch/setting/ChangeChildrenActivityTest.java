package com.evlevik.watch.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evlevik.watch.AppHost;
import com.shouhuan.evlevik.R;
import com.tornenix.yixin.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChangeChildrenActivityTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	@Test
	public void pickingTheSecondChildShowsItsPosition() throws Exception {
		try {
			AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1, AppHost.IMEI_2);
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = controller.get();
			shadowOf(Looper.getMainLooper()).idle();
			View map = main.findViewById(R.id.bmapView);
			AppHost.waitUntil("first child's marker", () -> AppHost.markers(map).size() == 1);
			main.findViewById(R.id.title_img).performClick();
			ChangeChildrenActivity change = (ChangeChildrenActivity) AppHost.next(main);
			assertEquals(AppHost.IMEI_1, change.getIntent().getStringExtra("imei"));
			ListView list = (ListView) change.findViewById(R.id.ListView);
			AppHost.waitUntil("children list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			list.performItemClick(null, 1, 1);
			change.findViewById(R.id.clearn_safe_but).performClick();
			controller.pause().resume();
			AppHost.waitUntil("second child's marker", () -> AppHost.markers(map).equals(Arrays.asList("39.918520,116.410230")));
		} finally {
			ChangeChildrenActivity.bean = null;
			ChangeChildrenActivity.NEED_REFRESH = false;
		}
	}
}
