// Stand-in for the Baidu map SDK's GeoCoder: with no geocoding server to ask, the address it answers is the position written out (the real SDK can't be had here).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.US, "%s%.5f° %s%.5f°",
				p.latitude < 0 ? "南纬" : "北纬", Math.abs(p.latitude), p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
	}
}
