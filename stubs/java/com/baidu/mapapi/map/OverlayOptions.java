// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay adds; each kind draws itself (the real SDK can't be had here).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class OverlayOptions {
	Overlay newOverlay() {
		return new Overlay(this);
	}

	void draw(Canvas canvas, Projection projection) {
	}

	static Paint paint(int color, float strokeWidth) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(strokeWidth > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
		return paint;
	}
}
