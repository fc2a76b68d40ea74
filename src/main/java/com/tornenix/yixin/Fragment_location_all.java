/*
 * Shows every child bound to the signed-in account as a marker on a Baidu map and zooms to fit
 * them. A background thread loads the child list, asks for each child's last position one by one,
 * and posts a single Message whose what is LIST, ALL_GPS or ERROR. mHandler then draws the result
 * on the map. The thread uses the account phone and token from SharepreferenceUtil, and onDestroy
 * clears mMapView so that a late answer is dropped.
 */
package com.tornenix.yixin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.ManageChildBean;
import com.evlevik.watch.bean.ManageChildSingBean;
import com.evlevik.watch.bean.SingGpsBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One map with every bound child at its last position: the child list is fetched first, then
 * each child's last position, all on one thread that reports to mHandler.
 */
public class Fragment_location_all extends Fragment {
	/**
	 * Message codes from the loader thread to mHandler; ERROR only leads to the waiting dialog
	 * being dismissed.
	 */
	private final static int ERROR = 100;
	private final static int LIST = 101;
	private final static int ALL_GPS = 102;

	/**
	 * Each icon pair is loaded once per fragment instance and chosen by getIcon.
	 */
	BitmapDescriptor fire_men = BitmapDescriptorFactory
			.fromResource(R.drawable.fire_icon_men);
	BitmapDescriptor fire_femel = BitmapDescriptorFactory
			.fromResource(R.drawable.fire_icon_w);
	BitmapDescriptor man_type_1 = BitmapDescriptorFactory
			.fromResource(R.drawable.man_type_1);
	BitmapDescriptor femel_type_1 = BitmapDescriptorFactory
			.fromResource(R.drawable.femel_type_1);
	BitmapDescriptor man_type_3 = BitmapDescriptorFactory
			.fromResource(R.drawable.man_type_3);
	BitmapDescriptor femel_type_3 = BitmapDescriptorFactory
			.fromResource(R.drawable.femel_type_3);
	BitmapDescriptor man_type_4 = BitmapDescriptorFactory
			.fromResource(R.drawable.man_type_4);
	BitmapDescriptor femel_type_4 = BitmapDescriptorFactory
			.fromResource(R.drawable.femel_type_4);
	private Context mContext;
	private Dialog mDialog;
	MapView mMapView;
	BaiduMap mBaiduMap;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location_all,
				container, false);
		mContext = getActivity();
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mDialog = DialogUtil.getWatting(mContext);
		// Loading starts as soon as the view exists, and the answer is drawn only if the map is
		// still alive.
		getAllLocation().start();
		return view;
	}

	@Override
	public void onPause() {
		// MapView has to be told about the fragment's pause, resume and destroy.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		// mHandler checks for this null to drop answers that arrive after the view is gone.
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 功能:获取所有孩子的当前位置
	 */
	public Thread getAllLocation() {
		// Returns an unstarted thread, so the caller has to start it.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				try {
					String json = HttpUtil.getManageChildren(mContext, user,
							token, user);
					ManageChildBean bean = JsonUtil.ManageChildBeanJson(json);
					// A null parse or a non-"0" status stops here, and the bean, possibly null,
					// goes to the handler for a toast.
					if (bean == null || !bean.getStatus().equals("0")) {
						msg.what = LIST;
						msg.obj = bean;
					} else {
						List<SingGpsBean> list = new ArrayList<SingGpsBean>();
						// Positions are requested one after another on this thread, each with the
						// child's imei.
						for (ManageChildSingBean child : bean.getList()) {
							json = HttpUtil.getLastSingGps(mContext,
									child.getImei(), token, user);
							SingGpsBean sing = JsonUtil.SingGpsBeanJson(json);
							// Answers that cannot be parsed are left out, while answers with a
							// non-"0" status are kept and reported by the handler.
							if (sing != null) {
								list.add(sing);
							}
						}
						msg.what = ALL_GPS;
						msg.obj = list;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
				}
				// Exactly one message is sent per run, whichever path was taken.
				mHandler.sendMessage(msg);
			};
		};
	}

	/**
	 * Icon by device type ("1", "3", "4", anything else) and gender ("0" is female), as in
	 * Fragment_Location.initOverlay.
	 */
	private BitmapDescriptor getIcon(DeviceBean device) {
		boolean femel = device.getGender().equals("0");
		if (device.getType().equals("1")) {
			return femel ? femel_type_1 : man_type_1;
		} else if (device.getType().equals("3")) {
			return femel ? femel_type_3 : man_type_3;
		} else if (device.getType().equals("4")) {
			return femel ? femel_type_4 : man_type_4;
		}
		return femel ? fire_femel : fire_men;
	}

	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, so handleMessage runs
	 * there and may touch the views.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed first for every kind of message.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The fragment may have been replaced while the thread ran.
			if (mMapView == null) {
				return;
			}
			switch (msg.what) {
			case LIST:
				ManageChildBean bean = (ManageChildBean) msg.obj;
				if (bean != null) {
					ToastUtil.showToast(mContext, bean.getStatus());
				}
				break;
			case ALL_GPS:
				// Earlier markers are removed so that each answer redraws the whole set.
				mBaiduMap.clear();
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				int count = 0;
				for (SingGpsBean sing : (List<SingGpsBean>) msg.obj) {
					// A failed position shows its status and is skipped, leaving the other
					// children on the map.
					if (!sing.getStatus().equals("0")) {
						ToastUtil.showToast(mContext, sing.getStatus());
						continue;
					}
					// Coordinates arrive as text and are parsed here.
					LatLng ll = new LatLng(Double.parseDouble(sing.getLat()),
							Double.parseDouble(sing.getLng()));
					mBaiduMap.addOverlay(new MarkerOptions().position(ll)
							.icon(getIcon(sing.getDevice())).anchor(0.5f, 0.5f)
							.zIndex(9));
					builder.include(ll);
					count++;
				}
				// The map only zooms when at least one marker was placed; with three children
				// where one fails, the view fits the other two.
				if (count != 0) {
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLngBounds(builder.build()));
				}
				break;
			default:
				break;
			}
		}
	};
}
