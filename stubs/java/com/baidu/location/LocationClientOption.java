// Stand-in for the Baidu location SDK's LocationClientOption: accepted and ignored, the stand-in reports once (the real SDK can't be had here).
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int millis) {
	}
}
