// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (Google Play services can't be had here).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}
