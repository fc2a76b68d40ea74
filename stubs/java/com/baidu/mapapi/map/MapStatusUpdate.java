// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of target and/or zoom, or a box to fit (the real SDK can't be had here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	private final MapStatus status;
	private final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
		this.status = status;
		this.bounds = bounds;
	}

	MapStatus applyTo(MapStatus current, int width, int height) {
		LatLng target = current.target;
		float zoom = current.zoom;
		if (bounds != null) {
			if (width <= 0 || height <= 0) {
				width = 480;
				height = 800;
			}
			double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
			double y1 = Projection.y(bounds.northeast.latitude), y2 = Projection.y(bounds.southwest.latitude);
			target = Projection.latLng((x1 + x2) / 2, (y1 + y2) / 2);
			zoom = (float) (Math.log(Math.min(width / (x2 - x1), height / (y2 - y1))) / Math.log(2));
		} else {
			if (status.target != null)
				target = status.target;
			if (!Float.isNaN(status.zoom))
				zoom = status.zoom;
		}
		return new MapStatus(target, Math.max(3, Math.min(19, zoom)));
	}
}
