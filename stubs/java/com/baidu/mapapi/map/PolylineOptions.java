// Stand-in for the Baidu map SDK's PolylineOptions: a line through points (the real SDK can't be had here).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private int width = 5, color = 0xFF000000;
	private List<LatLng> points;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	void draw(Canvas canvas, Projection projection) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			Point q = projection.toScreenLocation(points.get(i));
			if (i == 0)
				path.moveTo(q.x, q.y);
			else
				path.lineTo(q.x, q.y);
		}
		canvas.drawPath(path, paint(color, width));
	}
}
