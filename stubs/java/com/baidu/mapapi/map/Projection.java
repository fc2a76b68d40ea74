// Stand-in for the Baidu map SDK's Projection: Web Mercator (256-px tiles, scale 2^zoom) around the target at the view's centre (the real SDK can't be had here).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	static double x(double longitude) {
		return (longitude + 180) / 360 * 256;
	}

	static double y(double latitude) {
		double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
	}

	static LatLng latLng(double x, double y) {
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - y / 128)))), x / 256 * 360 - 180);
	}

	private double scale() {
		return Math.pow(2, status.zoom);
	}

	public Point toScreenLocation(LatLng p) {
		double k = scale();
		return new Point((int) Math.round((x(p.longitude) - x(status.target.longitude)) * k + width / 2.0),
				(int) Math.round((y(p.latitude) - y(status.target.latitude)) * k + height / 2.0));
	}

	public LatLng fromScreenLocation(Point p) {
		double k = scale();
		return latLng(x(status.target.longitude) + (p.x - width / 2.0) / k, y(status.target.latitude) + (p.y - height / 2.0) / k);
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters / (2 * Math.PI * 6378137) * 256 * scale());
	}
}
