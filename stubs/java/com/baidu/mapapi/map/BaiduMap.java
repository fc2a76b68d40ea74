// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, overlays, info window, my-location data and listeners of a MapView (the real SDK can't be had here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	OnMarkerClickListener markerClickListener;
	OnMapLongClickListener mapLongClickListener;
	OnMarkerDragListener markerDragListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status, view.getWidth(), view.getHeight());
		view.invalidate();
	}

	/**
	 * Applies the change at once with no animation in this stub, unlike the Baidu SDK, which
	 * animates the map to the new status.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	// For the tests: what has been added, in order.
	public List<Overlay> getOverlays() {
		return overlays;
	}

	// drawing order: shapes first, then markers by zIndex
	List<Overlay> sortedOverlays() {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		Collections.sort(list, new Comparator<Overlay>() {
			public int compare(Overlay a, Overlay b) {
				return Integer.compare(a.zIndex(), b.zIndex());
			}
		});
		return list;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}
}
