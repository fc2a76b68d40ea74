// Stand-in for Google Maps' GoogleMap: keeps the camera, markers, lines, circles and listeners; MapView draws them (Google Play services can't be had here).
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	LatLng target = new LatLng(0, 0);
	float zoom = 2;
	final List<Marker> markers = new ArrayList<>();
	final List<PolylineOptions> lines = new ArrayList<>();
	final List<CircleOptions> circles = new ArrayList<>();
	OnMarkerClickListener markerClick;
	OnMapLongClickListener longClick;
	OnMarkerDragListener drag;
	InfoWindowAdapter adapter;
	Marker infoMarker;
	View infoView;
	MapView view;

	GoogleMap() {
	}

	public final CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		redraw();
		return m;
	}

	public final Polyline addPolyline(PolylineOptions options) {
		lines.add(options);
		redraw();
		return new Polyline();
	}

	public final Circle addCircle(CircleOptions options) {
		circles.add(options);
		redraw();
		return new Circle();
	}

	public final void clear() {
		markers.clear();
		lines.clear();
		circles.clear();
		showInfoWindow(infoMarker, false);
	}

	// For the tests: what the map shows.
	public final List<Marker> getMarkers() {
		return markers;
	}

	public final List<CircleOptions> getCircles() {
		return circles;
	}

	public final void moveCamera(CameraUpdate update) {
		LatLngBounds b = update.bounds;
		if (b != null) {
			double x0 = MapView.x(b.southwest.longitude), x1 = MapView.x(b.northeast.longitude);
			double y0 = MapView.y(b.northeast.latitude), y1 = MapView.y(b.southwest.latitude);
			target = MapView.latLng((x0 + x1) / 2, (y0 + y1) / 2);
			int p = 2 * update.padding;
			zoom = (float) (Math.log(Math.min((w() - p) / (x1 - x0), (h() - p) / (y1 - y0))) / Math.log(2));
		}
		if (update.target != null) target = update.target;
		if (!Float.isNaN(update.zoom)) zoom = update.zoom;
		zoom = Math.max(2, Math.min(21, zoom));
		redraw();
	}

	/**
	 * Applies the change at once with no animation, unlike the Maps library, which moves the
	 * camera gradually.
	 */
	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClick = listener;
	}

	public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClick = listener;
	}

	public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
		drag = listener;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}

	// The stand-in's own hooks for Marker: show or hide its info window, redraw.
	public final void showInfoWindow(Marker m, boolean show) {
		if (!show) {
			if (m == infoMarker) {
				infoMarker = null;
				infoView = null;
			}
		} else if (view != null) {
			View v = adapter != null ? adapter.getInfoWindow(m) : null;
			if (v == null) {
				View c = adapter != null ? adapter.getInfoContents(m) : null;
				if (c == null && m.getTitle() != null) {
					TextView t = new TextView(view.getContext());
					t.setTextColor(Color.BLACK);
					t.setText(m.getSnippet() == null ? m.getTitle() : m.getTitle() + "\n" + m.getSnippet());
					c = t;
				}
				if (c != null) {
					FrameLayout f = new FrameLayout(view.getContext());
					f.setBackgroundColor(Color.WHITE);
					f.setPadding(16, 16, 16, 16);
					f.addView(c);
					v = f;
				}
			}
			infoMarker = v != null ? m : null;
			infoView = v;
		}
		redraw();
	}

	public final void redraw() {
		if (view != null) view.invalidate();
	}

	int w() {
		return view != null && view.getWidth() > 0 ? view.getWidth() : 480;
	}

	int h() {
		return view != null && view.getHeight() > 0 ? view.getHeight() : 800;
	}
}
