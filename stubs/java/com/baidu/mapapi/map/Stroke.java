// Stand-in for the Baidu map SDK's Stroke: outline width and colour (the real SDK can't be had here).
package com.baidu.mapapi.map;

public class Stroke {
	public final int strokeWidth, color;

	public Stroke(int strokeWidth, int color) {
		this.strokeWidth = strokeWidth;
		this.color = color;
	}
}
