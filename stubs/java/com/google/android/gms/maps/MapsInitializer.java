// Stand-in for Google Maps' MapsInitializer: the stand-in map needs no set-up (Google Play services can't be had here).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
