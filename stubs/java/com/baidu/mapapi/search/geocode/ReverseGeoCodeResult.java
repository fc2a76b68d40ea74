// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found for a position (the real SDK can't be had here).
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private final String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
