/*
 * Runs the camera preview on a SurfaceView and tries to decode a QR code from every preview frame.
 * The camera is opened in onResume and released in onPause. The preview starts once both the
 * camera and the surface exist, whichever of the two comes second. A successful decode releases
 * the camera, sets the result and finishes; a frame with no code is ignored and the next one is
 * tried.
 */
package com.evlevik.watch.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.shouhuan.evlevik.R;

import java.io.IOException;

/**
 * QR scanner: shows the camera preview and decodes each preview frame; the first text found is
 * returned in the "result" extra with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Tracks the surface life cycle so that onResume knows whether it can start the preview at
	 * once.
	 */
	private boolean hasSurface = false;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		View title_back_but = findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// Rotates the on-screen preview for portrait display.
		camera.setDisplayOrientation(90);
		// Set here as well as on surface creation, so frames are taken even before the surface
		// exists.
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Releasing the camera in onPause frees it for other apps, and onResume opens it again.
		closeCamera();
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first so that no frame arrives after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Null tells surfaceCreated and any later closeCamera call that no camera is held.
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Keeps onResume from starting a preview on a surface that no longer exists.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Uses the camera passed in with the frame, which is the one this activity opened.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The Y plane of the NV21 frame is the grey image.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code was found in this frame; the callback stays set, so the next frame is tried.
			return;
		}
		// The camera is closed before finishing so that later frames cannot be decoded and set the
		// result a second time.
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the title back button is registered with this listener.
		if (v.getId() == R.id.title_back_but) {
			finish();
		}
	}
}
