// Stand-in for the Baidu location SDK's LocationClient: start() reports the phone's last known position once, stop() ends it (the real SDK can't be had here).
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * The option is ignored in this stub, so start() reports at most one fix. The Baidu SDK
	 * applies the option and repeats fixes at its scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	public void start() {
		started = true;
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		if (best == null)
			return;
		final BDLocation fix = new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null && started)
					listener.onReceiveLocation(fix);
			}
		});
	}
}
