// Stand-in for the Baidu map SDK's Overlay: one thing added to a BaiduMap (the real SDK can't be had here).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;

public class Overlay {
	final OverlayOptions options;
	BaiduMap map;

	Overlay(OverlayOptions options) {
		this.options = options;
	}

	// For the tests: the kind of thing it is.
	public OverlayOptions getOptions() {
		return options;
	}

	int zIndex() {
		return Integer.MIN_VALUE;
	}

	void draw(Canvas canvas, Projection projection, Context context) {
		options.draw(canvas, projection);
	}
}
