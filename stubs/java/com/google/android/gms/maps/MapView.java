// Stand-in for the Google map's view: a plain background with the circles, polylines, markers and shown info window at their Web Mercator places (Google Play services can't be had here).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

class MapView extends View {
	private final GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector detector;
	private final RectF infoRect = new RectF();
	private Marker dragged;

	MapView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		map.view = this;
		// Only taps and long presses are handled here; unlike the Maps library's view, this one
		// offers no panning, pinch zoom or rotation by gesture.
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				Marker m = markerAt(e.getX(), e.getY());
				if (m != null && m.isDraggable()) {
					dragged = m;
					if (MapView.this.map.drag != null) MapView.this.map.drag.onMarkerDragStart(m);
				} else if (MapView.this.map.longClick != null) {
					MapView.this.map.longClick.onMapLongClick(latLng(e.getX(), e.getY()));
				}
			}
		});
	}

	// World pixels at zoom 0 (one 256-px tile) and back.
	static double x(double lng) {
		return (lng + 180) / 360 * 256;
	}

	static double y(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
	}

	static LatLng latLng(double x, double y) {
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - y / 128)))), x / 256 * 360 - 180);
	}

	private double scale() {
		return Math.pow(2, map.zoom);
	}

	private PointF point(LatLng p) {
		return new PointF((float) (map.w() / 2 + (x(p.longitude) - x(map.target.longitude)) * scale()),
				(float) (map.h() / 2 + (y(p.latitude) - y(map.target.latitude)) * scale()));
	}

	private LatLng latLng(float sx, float sy) {
		return latLng(x(map.target.longitude) + (sx - map.w() / 2) / scale(), y(map.target.latitude) + (sy - map.h() / 2) / scale());
	}

	private RectF iconRect(Marker m) {
		Bitmap b = m.icon == null ? null : m.icon.getBitmap(getContext());
		if (b == null) return null;
		PointF p = point(m.getPosition());
		float l = p.x - m.anchorU * b.getWidth(), t = p.y - m.anchorV * b.getHeight();
		return new RectF(l, t, l + b.getWidth(), t + b.getHeight());
	}

	private Marker markerAt(float sx, float sy) {
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			RectF r = iconRect(map.markers.get(i));
			if (r != null && r.contains(sx, sy)) return map.markers.get(i);
		}
		return null;
	}

	private void tap(float sx, float sy) {
		if (map.infoView != null && infoRect.contains(sx, sy)) return;
		Marker m = markerAt(sx, sy);
		// When the click listener is absent or returns false, only the info window opens here; the
		// Maps library also moves the camera to centre the marker.
		if (m == null) map.showInfoWindow(map.infoMarker, false);
		else if (map.markerClick == null || !map.markerClick.onMarkerClick(m)) map.showInfoWindow(m, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		detector.onTouchEvent(e);
		int a = e.getActionMasked();
		if (dragged != null && a != MotionEvent.ACTION_DOWN) {
			dragged.setPosition(latLng(e.getX(), e.getY()));
			Marker m = dragged;
			if (a != MotionEvent.ACTION_MOVE) dragged = null;
			if (map.drag != null) {
				if (dragged != null) map.drag.onMarkerDrag(m);
				else map.drag.onMarkerDragEnd(m);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E4DC);
		for (CircleOptions c : map.circles) {
			PointF p = point(c.getCenter());
			float r = (float) (c.getRadius() * scale() / (156543.03392 * Math.cos(Math.toRadians(c.getCenter().latitude))));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(c.getFillColor());
			canvas.drawCircle(p.x, p.y, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(c.getStrokeColor());
			paint.setStrokeWidth(c.getStrokeWidth());
			canvas.drawCircle(p.x, p.y, r, paint);
		}
		for (PolylineOptions l : map.lines) {
			List<LatLng> pts = l.getPoints();
			Path path = new Path();
			for (int i = 0; i < pts.size(); i++) {
				PointF p = point(pts.get(i));
				if (i == 0) path.moveTo(p.x, p.y);
				else path.lineTo(p.x, p.y);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(l.getColor());
			paint.setStrokeWidth(l.getWidth());
			canvas.drawPath(path, paint);
		}
		for (Marker m : map.markers) {
			RectF r = iconRect(m);
			if (r != null) canvas.drawBitmap(m.icon.getBitmap(getContext()), r.left, r.top, null);
		}
		View v = map.infoView;
		if (v != null) {
			v.measure(MeasureSpec.makeMeasureSpec(map.w(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(map.h(), MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			RectF r = iconRect(map.infoMarker);
			PointF p = point(map.infoMarker.getPosition());
			float l = p.x - v.getMeasuredWidth() / 2f, t = (r != null ? r.top : p.y) - v.getMeasuredHeight();
			infoRect.set(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
			canvas.save();
			canvas.translate(l, t);
			v.draw(canvas);
			canvas.restore();
		}
	}
}
