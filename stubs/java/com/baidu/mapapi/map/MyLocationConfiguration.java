// Stand-in for the Baidu map SDK's MyLocationConfiguration: only its LocationMode type is used (the real SDK can't be had here).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
