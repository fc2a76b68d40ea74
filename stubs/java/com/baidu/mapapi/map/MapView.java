// Stand-in for the Baidu map SDK's MapView: draws a plain background, the overlays, my location and the info window; taps and long presses go to the BaiduMap's listeners (the real SDK can't be had here).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final GestureDetector gestures;
	private Marker dragged;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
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
				longPress(e.getX(), e.getY());
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing, unlike the Baidu MapView, which shows or hides its zoom buttons.
	 */
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	/**
	 * The lifecycle calls are empty here. In the Baidu SDK they resume, pause and free the map's
	 * rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		Projection projection = map.getProjection();
		for (Overlay overlay : map.sortedOverlays())
			overlay.draw(canvas, projection, getContext());
		MyLocationData me = map.myLocationData;
		if (map.myLocationEnabled && me != null) {
			Point q = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
			canvas.drawCircle(q.x, q.y, projection.metersToEquatorPixels(me.accuracy), OverlayOptions.paint(0x302A8AE0, 0));
			canvas.drawCircle(q.x, q.y, 8, OverlayOptions.paint(0xFF2A8AE0, 0));
		}
		InfoWindow window = map.infoWindow;
		if (window != null) {
			RectF r = window.rect(projection, getContext());
			canvas.drawBitmap(window.bitmap.getBitmap(getContext()), r.left, r.top, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		gestures.onTouchEvent(e);
		if (dragged != null) {
			Marker m = dragged;
			int action = e.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				m.setPosition(map.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
				if (map.markerDragListener != null)
					map.markerDragListener.onMarkerDrag(m);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				dragged = null;
				if (map.markerDragListener != null)
					map.markerDragListener.onMarkerDragEnd(m);
			}
		}
		return true;
	}

	private Marker markerAt(float x, float y) {
		Projection projection = map.getProjection();
		List<Overlay> list = map.sortedOverlays();
		for (int i = list.size() - 1; i >= 0; i--)
			if (list.get(i) instanceof Marker && ((Marker) list.get(i)).rect(projection, getContext()).contains(x, y))
				return (Marker) list.get(i);
		return null;
	}

	private void tap(float x, float y) {
		InfoWindow window = map.infoWindow;
		if (window != null && window.rect(map.getProjection(), getContext()).contains(x, y)) {
			if (window.listener != null)
				window.listener.onInfoWindowClick();
			return;
		}
		Marker m = markerAt(x, y);
		if (m != null && map.markerClickListener != null)
			map.markerClickListener.onMarkerClick(m);
	}

	private void longPress(float x, float y) {
		Marker m = markerAt(x, y);
		if (m != null && m.draggable) {
			dragged = m;
			if (map.markerDragListener != null)
				map.markerDragListener.onMarkerDragStart(m);
		} else if (map.mapLongClickListener != null) {
			map.mapLongClickListener.onMapLongClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
		}
	}
}
