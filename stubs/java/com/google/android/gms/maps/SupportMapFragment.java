// Stand-in for Google Maps' SupportMapFragment: a support Fragment whose view is the stand-in map (Google Play services can't be had here).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity(), map);
	}

	public final GoogleMap getMap() {
		return map;
	}
}
