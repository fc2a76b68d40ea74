// Stand-in for Google Maps' BitmapDescriptor: a drawable resource, loaded when the map first draws it (Google Play services can't be had here).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public Bitmap getBitmap(Context context) {
		if (bitmap == null) bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		return bitmap;
	}
}
