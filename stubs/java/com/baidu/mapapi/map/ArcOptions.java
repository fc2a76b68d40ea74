// Stand-in for the Baidu map SDK's ArcOptions: the circular arc from a start through a middle to an end point (the real SDK can't be had here).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class ArcOptions extends OverlayOptions {
	private int color = 0xFF000000, width = 5;
	private LatLng start, middle, end;

	public ArcOptions color(int color) {
		this.color = color;
		return this;
	}

	public ArcOptions width(int width) {
		this.width = width;
		return this;
	}

	/**
	 * Null points are stored here without a check, unlike the Baidu SDK, which throws
	 * IllegalArgumentException for a null point.
	 */
	public ArcOptions points(LatLng start, LatLng middle, LatLng end) {
		this.start = start;
		this.middle = middle;
		this.end = end;
		return this;
	}

	@Override
	void draw(Canvas canvas, Projection projection) {
		Point a = projection.toScreenLocation(start), b = projection.toScreenLocation(middle), c = projection.toScreenLocation(end);
		Paint paint = paint(color, width);
		double ax = a.x, ay = a.y, bx = b.x, by = b.y, cx = c.x, cy = c.y;
		double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
		if (Math.abs(d) < 1e-9) {
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			canvas.drawLine(b.x, b.y, c.x, c.y, paint);
			return;
		}
		double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
		double ux = (a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by)) / d;
		double uy = (a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax)) / d;
		double r = Math.hypot(ax - ux, ay - uy);
		double from = Math.toDegrees(Math.atan2(ay - uy, ax - ux));
		double sweep = degrees(Math.atan2(cy - uy, cx - ux), from);
		if (degrees(Math.atan2(by - uy, bx - ux), from) > sweep)
			sweep -= 360;
		canvas.drawArc(new RectF((float) (ux - r), (float) (uy - r), (float) (ux + r), (float) (uy + r)),
				(float) from, (float) sweep, false, paint);
	}

	private static double degrees(double angle, double from) {
		double d = Math.toDegrees(angle) - from;
		return d < 0 ? d + 360 : d;
	}
}
