/*
 * Starts the camera, gallery or crop activity for a result. Camera and crop write into a
 * MediaStore entry created beforehand, whose Uri is kept in a static field for the caller to read
 * when the result comes back. Each new camera or crop call replaces the stored Uri.
 */
package com.evlevik.watch.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Avatar picking for ManageChildrenActivity: camera (5001), gallery (5002), crop (5003). The camera
 * and crop outputs are MediaStore entries whose DATA column names a file in the app's external
 * pictures folder, so the activity can resolve them to a File for the upload.
 */
public class ImageUtils {

	/**
	 * Set just before the camera starts; it is one field for all callers, so only the latest
	 * capture can be found.
	 */
	public static Uri imageUriFromCamera;
	public static Uri cropImageUri;

	public static void openCameraImage(Activity activity) {
		imageUriFromCamera = createImageUri(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		// The camera writes the photo to EXTRA_OUTPUT instead of returning it in the result
		// Intent.
		activity.startActivityForResult(intent, 5001);
	}

	public static void openLocalImage(Activity activity) {
		// The gallery pick needs no prepared target; the result Intent carries the chosen Uri.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 5002);
	}

	public static void cropImage(Activity activity, Uri srcUri) {
		cropImageUri = createImageUri(activity);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		// Lets the crop activity read the source Uri and write to the output Uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// Asks for a square 1:1 crop, scaled to a 200 x 200 px JPEG.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// With return-data false, the cropped image goes to cropImageUri rather than into the
		// result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		activity.startActivityForResult(intent, 5003);
	}

	private static Uri createImageUri(Activity activity) {
		// The millisecond timestamp keeps file names apart between calls.
		String name = "IMG_" + System.currentTimeMillis() + ".jpg";
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// DATA points the entry at a path under the app's external pictures folder; the file
		// itself is written by the camera or crop app.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
