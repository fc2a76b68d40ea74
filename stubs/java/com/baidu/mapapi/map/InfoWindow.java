// Stand-in for the Baidu map SDK's InfoWindow: a bitmap shown with its bottom centre at the position (plus yOffset) (the real SDK can't be had here).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor bitmap;
	final OnInfoWindowClickListener listener;
	private final LatLng position;
	private final int yOffset;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	RectF rect(Projection projection, Context context) {
		Point q = projection.toScreenLocation(position);
		Bitmap b = bitmap.getBitmap(context);
		return new RectF(q.x - b.getWidth() / 2f, q.y + yOffset - b.getHeight(), q.x + b.getWidth() / 2f, q.y + yOffset);
	}
}
