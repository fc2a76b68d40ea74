/*
 * Tests ManageChildrenActivity. Selecting a row saves that watch as current, the add button stops
 * at four watches, and deleting asks for confirmation and unbinds. Adding binds through
 * EntryDeviceInsideActivity and reloads the list, and a picked image is cropped, uploaded and
 * stored as the watch's icon. The helpers open, row and openFromRow are also used by the other
 * setting tests. After each test, the static refresh flag and crop URI are cleared so one test
 * doesn't hand them to the next.
 */
package com.evlevik.watch.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.AppHost;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.ui.EntryDeviceInsideActivity;
import com.evlevik.watch.util.ImageUtils;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.shouhuan.evlevik.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import shts.ShtsServer;

@RunWith(RobolectricTestRunner.class)
public class ManageChildrenActivityTest {
	@After
	public void reset() throws Exception {
		AppHost.settle();
		ManageChildrenActivity.NEED_REFRESH_CHILED = false;
		ImageUtils.cropImageUri = null;
	}

	/** The screen as the menu opens it, once its list shows the given number of rows. */
	static ManageChildrenActivity open(int rows) throws Exception {
		ManageChildrenActivity a = Robolectric.buildActivity(ManageChildrenActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.ListView);
		// Also waits for a child view, since row() reads the list's laid-out children, not the
		// adapter.
		AppHost.waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
		return a;
	}

	static View row(Activity a, int row, int id) {
		return ((ListView) a.findViewById(R.id.ListView)).getChildAt(row).findViewById(id);
	}

	/** Opens the screen that a row's view (guardians, edit) starts. */
	static Activity openFromRow(int row, int id) throws Exception {
		// Expects a one-row list, so callers must have bound exactly one watch to the phone signed
		// in last.
		ManageChildrenActivity a = open(1);
		row(a, row, id).performClick();
		return AppHost.next(a);
	}

	private static boolean bound(ShtsServer server, String phone, String imei) {
		synchronized (server) {
			for (Map<String, String> g : server.bindings.values()) {
				if (g.get("phone").equals(phone) && g.get("imei").equals(imei)) return true;
			}
			return false;
		}
	}

	@Test
	public void listSelectDeleteAfterConfirmAndAddUpToFour() throws Exception {
		ShtsServer server = AppHost.server();
		String phone = AppHost.newPhone();
		// Four IMEIs from one phone, differing only in the fourth digit, fill the list to its
		// limit.
		String[] imeis = { "3586" + phone, "3587" + phone, "3588" + phone, "3589" + phone };
		AppHost.signedIn(phone, imeis);
		ManageChildrenActivity a = open(4);
		ListView list = (ListView) a.findViewById(R.id.ListView);

		// Clicking row 1 saves that device as current and sets MaindOfClick to the string true.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(imeis[1], ((DeviceBean) SharepreferenceUtil.getObject(a)).getImei());
		assertEquals("true", SharepreferenceUtil.get("MaindOfClick", a));

		a.findViewById(R.id.clearn_safe_but).performClick();
		assertEquals("最多只能监护4个小孩", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		row(a, 0, R.id.delete_image).performClick();
		// The delete happens only after the dialog's first button; the list then reloads to three
		// rows.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_button).performClick();
		AppHost.waitUntil("list after delete", () -> list.getAdapter().getCount() == 3);
		assertFalse(bound(server, phone, imeis[0]));

		a.findViewById(R.id.clearn_safe_but).performClick();
		IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		// 5005 is both the add screen's request code and the result code it returns after a bind.
		assertEquals(5005, add.requestCode);
		EntryDeviceInsideActivity inside = Robolectric.buildActivity(EntryDeviceInsideActivity.class, add.intent).setup().get();
		((EditText) inside.findViewById(R.id.imei_edit)).setText(imeis[0]);
		((EditText) inside.findViewById(R.id.phone_edit)).setText("13912345678");
		inside.findViewById(R.id.entry_ok).performClick();
		AppHost.waitUntil("bind result", inside::isFinishing);
		assertEquals(5005, shadowOf(inside).getResultCode());
		assertTrue(bound(server, phone, imeis[0]));
		// The two activities were built separately, so the result is delivered here, and the list
		// then reloads to four.
		shadowOf(a).receiveResult(add.intent, shadowOf(inside).getResultCode(), null);
		AppHost.waitUntil("list after add", () -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void listsWithNoDeviceSavedAsSelected() throws Exception {
		AppHost.server();
		String phone = AppHost.newPhone(), imei = "3586" + phone;
		AppHost.signedIn(phone); // signed in before any watch was bound: no device saved
		// Bound after sign-in with the saved token, so the saved session still holds no device.
		HttpUtil.getAddDevice(AppHost.context(), phone, imei, "13912345678", "1", SharepreferenceUtil.getUserAccessToken(AppHost.context()), phone);
		ManageChildrenActivity a = open(1);
		assertEquals("false", SharepreferenceUtil.get("MaindOfClick", a));
	}

	/** The phone's media store: what ImageUtils inserts, and the DATA column that getUrlFile reads. */
	public static class MediaStoreStandIn extends ContentProvider {
		final Map<Uri, String> data = new HashMap<Uri, String>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			Uri item = ContentUris.withAppendedId(uri, data.size() + 1);
			data.put(item, values.getAsString(MediaStore.Images.Media.DATA));
			return item;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { data.get(uri) });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedImageIsCroppedUploadedAndSetAsIcon() throws Exception {
		ShtsServer server = AppHost.server();
		String phone = AppHost.newPhone(), imei = "3586" + phone;
		AppHost.signedIn(phone, imei);
		// Registered under the media store's authority, so the app's media inserts and queries
		// reach this provider.
		MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		ManageChildrenActivity a = open(1);

		row(a, 0, R.id.img).performClick();
		// Item 1 of the photo dialog opens a GET_CONTENT pick with request code 5002.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals(5002, pick.requestCode);
		Uri picked = Uri.parse("content://media/external/images/media/77");
		// The picked URI becomes the data of the crop request, code 5003.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(5003, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		// The crop app writes its output to the file that the media store entry names.
		File out = new File(media.data.get(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		out.getParentFile().mkdirs();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 20 by 20 JPEG serves as the cropped picture; its bytes are compared with what the
		// server stores.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		FileOutputStream fo = new FileOutputStream(out);
		fo.write(jpeg.toByteArray());
		fo.close();
		// The crop result carries no data intent, so the upload can only come from the output
		// file.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);

		AppHost.waitUntil("upload toast", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server) {
			String icon = server.devices.get(imei).get("icon");
			// The device's icon field names a stored file whose bytes must equal the written JPEG
			// exactly.
			assertArrayEquals(jpeg.toByteArray(), server.files.get(icon));
		}
	}
}
