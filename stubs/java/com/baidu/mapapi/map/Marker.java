// Stand-in for the Baidu map SDK's Marker: an icon at a position, with title and zIndex (the real SDK can't be had here).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final BitmapDescriptor icon;
	private final float anchorX, anchorY;
	final boolean draggable;
	private LatLng position;
	private String title;
	private int zIndex;

	Marker(MarkerOptions o) {
		super(o);
		icon = o.icon;
		anchorX = o.anchorX;
		anchorY = o.anchorY;
		draggable = o.draggable;
		position = o.position;
		zIndex = o.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.view.invalidate();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
		map.view.invalidate();
	}

	@Override
	int zIndex() {
		return zIndex;
	}

	RectF rect(Projection projection, Context context) {
		Point q = projection.toScreenLocation(position);
		Bitmap b = icon.getBitmap(context);
		float left = q.x - anchorX * b.getWidth(), top = q.y - anchorY * b.getHeight();
		return new RectF(left, top, left + b.getWidth(), top + b.getHeight());
	}

	@Override
	void draw(Canvas canvas, Projection projection, Context context) {
		RectF r = rect(projection, context);
		canvas.drawBitmap(icon.getBitmap(context), r.left, r.top, null);
	}
}
