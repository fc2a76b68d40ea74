/*
 * Feeds synthetic camera preview frames to the scan screen. A flat gray frame yields no result,
 * while a frame holding a QR code of IMEI_1 makes the screen finish, return that text as its
 * result and release the camera.
 */
package com.evlevik.watch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.evlevik.watch.AppHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {
	@After
	public void settle() throws Exception {
		AppHost.settle();
	}

	@Test
	public void qrCodeInPreviewFrameIsReturnedAsResult() throws Exception {
		AppHost.grant();
		MipcaActivityCapture a = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		Camera camera = ReflectionHelpers.getField(a, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// Preview frames are YUV 4:2:0: w*h luminance bytes followed by half as many chroma bytes,
		// so a 640x480 preview would need 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// A uniform mid-gray frame holds no code, so the first callback must leave the screen
		// open.
		Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(a.isFinishing());

		BitMatrix qr = new QRCodeWriter().encode(AppHost.IMEI_1, BarcodeFormat.QR_CODE, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Only the luminance plane is overwritten, black for set modules and white
				// otherwise, while the chroma bytes keep their gray.
				frame[y * w + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(AppHost.IMEI_1, shadowOf(a).getResultIntent().getStringExtra("result"));
		assertTrue(shadowOf(camera).isReleased());
	}
}
