// Stand-in for the Baidu map SDK's CircleOptions: a circle of a radius in metres (the real SDK can't be had here).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	private int fillColor = 0xFF000000, radius;
	private LatLng center;
	private Stroke stroke;

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	void draw(Canvas canvas, Projection projection) {
		Point q = projection.toScreenLocation(center);
		float r = projection.metersToEquatorPixels(radius) / (float) Math.cos(Math.toRadians(center.latitude));
		canvas.drawCircle(q.x, q.y, r, paint(fillColor, 0));
		if (stroke != null)
			canvas.drawCircle(q.x, q.y, r, paint(stroke.color, stroke.strokeWidth));
	}
}
