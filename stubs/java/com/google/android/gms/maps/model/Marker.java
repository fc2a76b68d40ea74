// Stand-in for Google Maps' Marker: keeps position, title, snippet and icon; its info window is shown by the map (Google Play services can't be had here).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private LatLng position;
	private String title, snippet;
	private final boolean draggable;
	// Read by the stand-in's map view.
	public final BitmapDescriptor icon;
	public final float anchorU, anchorV;

	public Marker(GoogleMap map, MarkerOptions o) {
		this.map = map;
		position = o.position;
		icon = o.icon;
		anchorU = o.anchorU;
		anchorV = o.anchorV;
		draggable = o.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.redraw();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this, true);
	}

	public void hideInfoWindow() {
		map.showInfoWindow(this, false);
	}
}
