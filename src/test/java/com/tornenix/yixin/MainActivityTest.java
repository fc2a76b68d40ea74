/*
 * Robolectric tests of MainActivity for a signed-in phone: the sliding menu header and its rows,
 * the update dialog for a server version newer than the installed 1.0.0, and the notice dialog
 * built from push extras. Each test first prepares its state (a stored device, a parsed update
 * record or intent extras), then builds the activity, idles the main looper and finds a dialog by
 * its title with shown(). The update record lives in static state, so resetUpdate clears it after
 * every test.
 */
package com.tornenix.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlevik.watch.AppHost;
import com.evlevik.watch.bean.CheckUpdateInfoBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.json.UpdateXmlJson;
import com.evlevik.watch.util.MyDialog;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Runs after each test, whether it passed or failed, so an update record parsed in one test
	 * cannot raise a dialog in the next.
	 */
	@After
	public void resetUpdate() throws Exception {
		AppHost.settle();
		CheckUpdateInfoBean.getStaticBean().setVersion("");
	}

	/**
	 * Signs in before the activity is built. setup() takes the activity through create, start and
	 * resume, and idling then runs whatever was posted to the main thread during startup, before
	 * any assertion looks at dialogs.
	 */
	private static MainActivity open(Intent intent) throws Exception {
		AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	// The server's update record as StartPage parses it (installed version: 1.0.0).
	private static void update(String minVersion) {
		// The argument goes into both currentVersion and minVersion, and mustUpdate stays "0". For
		// example, "2.0.0" against the installed 1.0.0 should raise the update dialog, while
		// "1.0.0" should not.
		UpdateXmlJson.parseJson("{\"status\":\"0\",\"data\":{\"currentVersion\":\"" + minVersion + "\",\"downloadUrl\":"
				+ "\"http://example.com/watch.apk\",\"minVersion\":\"" + minVersion + "\",\"mustUpdate\":\"0\",\"pushtime\":"
				+ "\"2015-06-01\",\"remarks\":\"\",\"showContent\":\"修复问题\",\"showTitle\":\"新版本\"},\"expand1\":\"\",\"expand2\":\"\",\"expand3\":\"\"}");
	}

	/**
	 * Dismissed dialogs stay in Robolectric's shown list, so isShowing() is checked too. Returns
	 * the first showing MyDialog whose title text equals title, or null.
	 */
	private static MyDialog shown(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof MyDialog && ((MyDialog) d).getTitleView() != null
					&& title.equals(((MyDialog) d).getTitleView().getText().toString())) {
				return (MyDialog) d;
			}
		}
		return null;
	}

	@Test
	public void menuShowsChildAndEachRowSwitchesContentAndTitle() throws Exception {
		AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
		DeviceBean child = (DeviceBean) SharepreferenceUtil.getObject(AppHost.context());
		child.setName("小明");
		child.setGender("0");
		SharepreferenceUtil.saveObject(child, AppHost.context());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		main.findViewById(R.id.ivTitleBtnLeft).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals("小明", ((TextView) main.findViewById(R.id.nickNameTextView)).getText().toString());
		assertEquals(R.drawable.default_femel, shadowOf(((ImageView) main.findViewById(R.id.headImageView)).getDrawable()).getCreatedFromResId());

		// These are parallel arrays: row i must put contents[i] in content_frame and set the title
		// to titles[i]. For example, R.id.safe gives Fragment_Safe and "安全区域". The menu is
		// reopened on each pass because choosing a row closes it.
		int[] rows = {R.id.locationAll, R.id.safe, R.id.custody, R.id.settingBtnLayout, R.id.location};
		Class<?>[] contents = {Fragment_location_all.class, Fragment_Safe.class, Fragment_jibuqi.class, Fragment_setting.class, Fragment_Location.class};
		String[] titles = {"全部精灵定位", "安全区域", "计步器", "设置", "定位"};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(R.id.ivTitleBtnLeft).performClick();
			main.findViewById(rows[i]).performClick();
			// Fragment transactions commit asynchronously, so the looper must run before the
			// content frame is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(contents[i], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
			assertEquals(titles[i], ((TextView) main.findViewById(R.id.ivTitleName)).getText().toString());
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}
	}

	@Test
	public void newerServerVersionShowsUpdateDialogWhoseButtonOpensDownload() throws Exception {
		update("2.0.0");
		MainActivity main = open(null);
		MyDialog dialog = shown("新版本");
		dialog.findViewById(R.id.dialog_first_button).performClick();
		assertFalse(dialog.isShowing());
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/watch.apk", view.getDataString());
	}

	@Test
	public void pushExtrasOpenNoticeDialog() throws Exception {
		Intent push = new Intent().putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "通知")
				.putExtra(JPushInterface.EXTRA_ALERT, "手表电量低");
		open(push);
		MyDialog dialog = shown("通知");
		assertEquals("手表电量低", ((TextView) dialog.findViewById(R.id.dialog_prompt_text)).getText().toString());
		dialog.findViewById(R.id.dialog_second_button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void updateDialogOnlyForNewerVersionWithSamePartCount() throws Exception {
		AppHost.signedIn(AppHost.newPhone(), AppHost.IMEI_1);
		String[] versions = {"2.0.0", "1.1.0", "1.0.1", "1.0.0", "0.9.9", "1.0", "2.0.0.0"};
		boolean[] shows = {true, true, true, false, false, false, false};
		for (int i = 0; i < versions.length; i++) {
			update(versions[i]);
			Robolectric.buildActivity(MainActivity.class).setup();
			MyDialog dialog = shown("新版本");
			assertEquals(versions[i], shows[i], dialog != null);
			if (dialog != null) {
				dialog.findViewById(R.id.dialog_second_button).performClick();
			}
		}
		assertNull(shown("新版本"));
	}
}
