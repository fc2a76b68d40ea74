/*
 * Shows a watch's latest position on a Baidu map and replays a day's GPS track as markers joined
 * by lines. Worker threads fetch data through HttpUtil, parse it with JsonUtil and post a Message
 * to mHandler. mHandler runs on the main thread and makes every map change. The fetch threads, the
 * handler and the playback threads share state through fields: changeImei, sing, hBean, drawhList,
 * befor/after, isCanDraw and drawRun. Refreshes are driven by static flags in SelectedDateActivity
 * and ChangeChildrenActivity, which are checked in onResume and onHiddenChanged. The hour range
 * chosen through two wheel dialogs filters the track replayed by the start button.
 */
package com.tornenix.yixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.GpsHistoryBean;
import com.evlevik.watch.bean.HistorySingBean;
import com.evlevik.watch.bean.SingGpsBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.setting.ChangeChildrenActivity;
import com.evlevik.watch.setting.SelectedDateActivity;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.MyDialog;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ShowDialog;
import com.evlevik.watch.util.ToastUtil;
import com.evlevik.watch.util.WheelCallBack;
import com.shouhuan.evlevik.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Fragment_Location extends Fragment implements OnClickListener,
		OnGetGeoCoderResultListener, WheelCallBack {
	/**
	 * Message codes for mHandler. HISTORY_TYPE and SING_TYPE are also the type argument of
	 * initOverlay, choosing the history icon or the device icon. FISRT_HISTORY, AFTER_HISTORY and
	 * LAST_HISTORY are the playback steps for the first, middle and final point of a track.
	 */
	private final static int ERROR = 100;
	private final static int SING_GPS = 101;
	private final static int HISTORY = 102;
	private final static int HISTORY_TYPE = 103;
	private final static int FISRT_HISTORY = 106;
	private final static int SING_TYPE = 105;
	private final static int AFTER_HISTORY = 107;
	private final static int LAST_HISTORY = 108;
	BaiduMap mBaiduMap;
	// 定位相关
	LocationClient mLocClient;
	// UI相关
	Button requestLocButton;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	private MyDialog myDialog;

	/**
	 * Marker icons are loaded once per fragment. initOverlay picks the pair by device type "1",
	 * "3" or "4", with the fire icons for any other type, and picks the female icon when gender is
	 * "0".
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
	BitmapDescriptor hisrory = BitmapDescriptorFactory
			.fromResource(R.drawable.history_point_icon);
	BitmapDescriptor mCurrentMarker;
	/**
	 * Waiting dialog shown before each fetch thread starts; mHandler dismisses it on any message.
	 */
	private Dialog mDialog;
	private ImageButton clock_but, phone_call_but;
	private ImageView pause_img_but, start_img_but;
	private Context mContext;
	private InfoWindow mInfoWindow;
	/**
	 * Marker of the device's current position, set by initOverlay for non-history types. The
	 * marker click listener compares against it to choose between the device info window and the
	 * history point window.
	 */
	private Marker mMarker;
	private RelativeLayout history_clock_layout, choose_hour_layout,
			time_date_layout;
	boolean isFirstLoc = true;// 是否首次定位
	MapView mMapView;
	private ImageView down_corn_img;
	/**
	 * "after" is the point being drawn, written by the playback thread just before it posts a
	 * step. "befor" is set by the handler once a step is drawn, so each segment runs from the
	 * previous point to the current one.
	 */
	private HistorySingBean befor = null;
	private HistorySingBean after = null;
	private TextView address_txt;
	/**
	 * History of the selected day, kept so the start button can replay it with an hour filter.
	 */
	private GpsHistoryBean hBean = null;
	private ImageButton map_add_but, map_down_but;
	/**
	 * Latest single position. It feeds the info window, the device marker icon and the phone
	 * number for the call button.
	 */
	private SingGpsBean sing = null;
	private GeoCoder mSearch = null;
	private String singAddress = "";
	/**
	 * Mirrors the last onHiddenChanged value so onResume skips refreshing while the fragment is
	 * hidden.
	 */
	private boolean hidden;
	/**
	 * The button texts hold plain hour numbers, start 0–23 and end 1–24, which onClick and
	 * getCallBack read with parseInt.
	 */
	private Button start_time_choost_but = null, end_time_choost_but = null;
	private TextView mouth_txt, day_txt;
	/**
	 * Formats the day string sent with the history request.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * IMEI of the child currently shown. It is set by the two position threads and read by
	 * getGpsHistory.
	 */
	private String changeImei;
	/**
	 * IMEI last requested by getLocation. Because it starts empty, the first resume with a stored
	 * device always fetches; afterwards a fetch happens only when the stored device's IMEI differs
	 * from it.
	 */
	private String IMEI_REFRESH = "";
	/**
	 * True while a playback runs. The playback loop checks it before each point, the pause button
	 * clears it, and the clock button is ignored while it is set.
	 */
	private boolean isCanDraw = false;
	// Counts playback runs; a playback thread stops once a newer run has started.
	private volatile int drawRun = 0;
	/**
	 * Points of the current playback. The marker click listener reads them by the index stored in
	 * each history marker's title.
	 */
	private List<HistorySingBean> drawhList;
	/**
	 * Parses each point's uptime, so its hour can be read for filtering and grouping.
	 */
	private SimpleDateFormat backFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public String getChangeImei() {
		return changeImei;
	}

	public void setChangeImei(String changeImei) {
		this.changeImei = changeImei;
	}

	/**
	 * Inflates the layout, wires every button to onClick and creates the GeoCoder whose reverse
	 * results arrive in onGetReverseGeoCodeResult. initData needs mMapView to be assigned first,
	 * so it runs last.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location_temp,
				container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		clock_but = (ImageButton) view.findViewById(R.id.clock_but);
		phone_call_but = (ImageButton) view.findViewById(R.id.phone_call_but);
		phone_call_but.setOnClickListener(this);
		history_clock_layout = (RelativeLayout) view
				.findViewById(R.id.history_clock_layout);
		down_corn_img = (ImageView) view.findViewById(R.id.down_corn_img);
		time_date_layout = (RelativeLayout) view
				.findViewById(R.id.time_date_layout);
		mouth_txt = (TextView) view.findViewById(R.id.mouth_txt);
		day_txt = (TextView) view.findViewById(R.id.day_txt);
		time_date_layout.setOnClickListener(this);
		clock_but.setOnClickListener(this);
		address_txt = (TextView) view.findViewById(R.id.address_txt);
		map_add_but = (ImageButton) view.findViewById(R.id.map_add_but);
		map_down_but = (ImageButton) view.findViewById(R.id.map_down_but);
		map_add_but.setOnClickListener(this);
		map_down_but.setOnClickListener(this);
		pause_img_but = (ImageView) view.findViewById(R.id.pause_img_but);
		start_time_choost_but = (Button) view
				.findViewById(R.id.start_time_choost_but);
		end_time_choost_but = (Button) view
				.findViewById(R.id.end_time_choost_but);
		pause_img_but.setOnClickListener(this);
		start_time_choost_but.setOnClickListener(this);
		end_time_choost_but.setOnClickListener(this);
		start_img_but = (ImageView) view.findViewById(R.id.start_img_but);
		start_img_but.setOnClickListener(this);
		choose_hour_layout = (RelativeLayout) view
				.findViewById(R.id.choose_hour_layout);
		// Stored for the worker threads, which read preferences and make HTTP calls with it.
		mContext = getActivity();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		initData();
		return view;

	}

	/**
	 * 功能:初始化
	 */
	private void initData() {
		// Centres the map on a fixed point at zoom 15 until a device position arrives, then shows
		// today's month and day.
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		LatLng cenpt = (new LatLng(22.546054, 114.025974));
		// 定义地图状态
		MapStatus mMapStatus = (new MapStatus.Builder()).target(cenpt)
				.zoom(15).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.animateMapStatus(mMapStatusUpdate);

		Date mDate = new Date(System.currentTimeMillis());
		displayDate(mDate);

	}

	private void displayDate(Date mDate) {
		// Date.getMonth is zero-based, so one is added: for March, getMonth returns 2 and the
		// label shows 3 followed by the month suffix.
		mouth_txt.setText((mDate.getMonth() + 1) + getString(R.string.code_month));
		day_txt.setText((mDate.getDate()) + getString(R.string.code_day));
	}

	/**
	 * Same refresh logic as onResume, for fragments switched with show/hide. A new date takes
	 * priority over a child change. The stored-device check runs separately, so it can start a
	 * second request right after either of them.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// The flag is cleared before the request, so a later show does not repeat it.
		if (!hidden && SelectedDateActivity.isNeedRef) {
			SelectedDateActivity.isNeedRef = false;
			if (!SelectedDateActivity.refData.equals("")) {
				displayDate(SelectedDateActivity.refDataValue);
				mDialog = DialogUtil.getWatting(mContext);
				getGpsHistory(SelectedDateActivity.refData).start();
			}

		} else if (!hidden && ChangeChildrenActivity.NEED_REFRESH) {
			ChangeChildrenActivity.NEED_REFRESH = false;
			if (!ChangeChildrenActivity.imei.equals("")) {
				mDialog = DialogUtil.getWatting(mContext);
				getLocationFromChange(ChangeChildrenActivity.imei).start();
			}
		}
		if (!hidden) {
			DeviceBean device = (DeviceBean) SharepreferenceUtil.getObject(mContext);
			if (device != null && device.getImei() != null
					&& !device.getImei().equals(IMEI_REFRESH)) {
				mDialog = DialogUtil.getWatting(mContext);
				getLocation().start();
			}

		}

	}

	@Override
	public void onClick(View v) {
		// The history panel toggles here. Opening it loads today's track; closing it clears the
		// map and reloads the current position.
		if (v.getId() == R.id.clock_but) {
			// A running playback keeps the panel open until it ends or is paused.
			if (isCanDraw) {
				return;
			}
			if (choose_hour_layout.getVisibility() == View.INVISIBLE) {
				choose_hour_layout.setVisibility(View.VISIBLE);
			} else {
				choose_hour_layout.setVisibility(View.INVISIBLE);
			}
			if (time_date_layout.getVisibility() == View.GONE) {
				time_date_layout.setVisibility(View.VISIBLE);
				mDialog = DialogUtil.getWatting(mContext);
				String data = format
						.format(new Date(System.currentTimeMillis()));
				getGpsHistory(data).start();
			} else {
				time_date_layout.setVisibility(View.GONE);
				mBaiduMap.clear();
				mDialog = DialogUtil.getWatting(mContext);
				getLocation().start();
			}
		} else if (v.getId() == R.id.time_date_layout) {
			Intent intent = new Intent(mContext, SelectedDateActivity.class);
			mContext.startActivity(intent);
		} else if (v.getId() == R.id.map_add_but) {
			try {
				// Zooms in one level, capped at 19. At zoom 18.5, 19.5 exceeds 19, so 18.5 is
				// applied again unchanged.
				float zoomLevel = mBaiduMap.getMapStatus().zoom;
				if ((zoomLevel + 1) > 19) {

				} else {
					zoomLevel = zoomLevel + 1;
				}
				MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
				mBaiduMap.animateMapStatus(u);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.map_down_but) {
			try {
				// Zooms out one level, with a floor of 3. At zoom 3.5, 2.5 is below 3, so the
				// level stays at 3.5.
				float zoomLevel = mBaiduMap.getMapStatus().zoom;
				if ((zoomLevel - 1) < 3) {

				} else {
					zoomLevel = zoomLevel - 1;
				}
				MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
				mBaiduMap.animateMapStatus(u);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		} else if (v.getId() == R.id.phone_call_but) {
			// The call dialog opens only once a latest position with its device has been loaded.
			if (sing != null && sing.getDevice() != null) {
				myDialog = getCallPhoneDialog(sing.getDevice().getPhone());
			}

		} else if (v.getId() == R.id.pause_img_but) {
			// Clearing isCanDraw makes the playback thread leave its loop at its next check.
			// Points already drawn stay on the map.
			isCanDraw = false;
			start_img_but.setVisibility(View.VISIBLE);
			pause_img_but.setVisibility(View.INVISIBLE);
		} else if (v.getId() == R.id.start_img_but) {
			// Replays only a loaded history, and only when no playback is running.
			if (hBean != null && hBean.getList() != null && !isCanDraw) {

				// Blocks the case where either hour button is empty; parseInt below needs
				// both to hold numbers.
				if (start_time_choost_but.getText().toString().equals("")
						|| end_time_choost_but.getText().toString()
								.equals("")) {
					Toast.makeText(mContext, "请确保时间不为空", Toast.LENGTH_LONG).show();
				} else {
					// The start hour is inclusive and the end hour exclusive in
					// drawHistoryLineStarEndTime.
					int start = Integer.parseInt(start_time_choost_but
							.getText().toString());
					int end = Integer.parseInt(end_time_choost_but.getText()
							.toString());
					start_img_but.setVisibility(View.INVISIBLE);
					pause_img_but.setVisibility(View.VISIBLE);
					isCanDraw = true;
					drawHistoryLineStarEndTime(hBean.getList(), start, end);
				}
			}

		} else if (v.getId() == R.id.start_time_choost_but) {
			// The start list runs 0:00 to 23:00, so item i is hour i. The end list below runs 1:00
			// to 24:00, so item i is hour i+1.
			List<String> listPlace = new ArrayList<String>();
			for (int i = 0; i < 24; i++) {
				listPlace.add(String.valueOf(i) + ":00");
			}
			// Type 0 tells getCallBack that the start button is being set; type 1 marks the end
			// button.
			myDialog = getTypeChooseDialog(listPlace,
					getOnClickListenerTransportMode(), 0);
		} else if (v.getId() == R.id.end_time_choost_but) {
			List<String> listPlace = new ArrayList<String>();
			for (int i = 1; i <= 24; i++) {
				listPlace.add(String.valueOf(i) + ":00");
			}
			myDialog = getTypeChooseDialog(listPlace, getOnClickListenerEnd(),
					1);
		}
	}

	/**
	 * Passes this fragment as the WheelCallBack together with the type. The click listener
	 * confirms the choice and getOnClickListenerNoChoose cancels it.
	 */
	public MyDialog getTypeChooseDialog(List<String> list,
			OnClickListener click, int type) {
		return ShowDialog.getInstance().chooseDialog(mContext, click, list,
				this, type, getString(R.string.ui_code_choose),
				getOnClickListenerNoChoose());
	}

	/**
	 * Confirms the start hour. A choice of -1 means nothing was selected and writes 0.
	 */
	public OnClickListener getOnClickListenerTransportMode() {
		OnClickListener mListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int choose = ShowDialog.getInstance().getChooseMediaId();
				if (-1 == choose) {
					myDialog.dismiss();
					start_time_choost_but.setText(String.valueOf(0));
				} else {
					// Start list item 0 is 0:00, so the index is the hour.
					start_time_choost_but.setText(String.valueOf(choose));
					myDialog.dismiss();
				}
			}
		};
		return mListener;
	}

	/**
	 * Confirms the end hour as index plus one, so item 0 gives "1". With no selection it writes 0;
	 * an end of 0 matches no hour, so a replay then reports no data.
	 */
	public OnClickListener getOnClickListenerEnd() {
		OnClickListener mListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int choose = ShowDialog.getInstance().getChooseMediaId();
				if (-1 == choose) {
					myDialog.dismiss();
					end_time_choost_but.setText(String.valueOf(0));
				} else {
					int temp = choose;
					temp = temp + 1;
					end_time_choost_but.setText(String.valueOf(temp));
					myDialog.dismiss();
				}
			}
		};
		return mListener;
	}

	/**
	 * Cancel: closes the wheel dialog without changing either button.
	 */
	public OnClickListener getOnClickListenerNoChoose() {
		OnClickListener mListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != myDialog && myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		};
		return mListener;
	}

	/**
	 * MapView must receive the fragment's lifecycle calls.
	 */
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Checks the same flags and the stored device as onHiddenChanged, but only while the fragment
	 * is not hidden.
	 */
	@Override
	public void onResume() {
		mMapView.onResume();
		if (!hidden && SelectedDateActivity.isNeedRef) {
			SelectedDateActivity.isNeedRef = false;
			if (!SelectedDateActivity.refData.equals("")) {
				displayDate(SelectedDateActivity.refDataValue);
				mDialog = DialogUtil.getWatting(mContext);
				getGpsHistory(SelectedDateActivity.refData).start();
			}

		} else if (!hidden && ChangeChildrenActivity.NEED_REFRESH) {
			ChangeChildrenActivity.NEED_REFRESH = false;
			if (!ChangeChildrenActivity.imei.equals("")) {
				mDialog = DialogUtil.getWatting(mContext);
				getLocationFromChange(ChangeChildrenActivity.imei).start();
			}
		}
		if (!hidden) {
			DeviceBean device = (DeviceBean) SharepreferenceUtil.getObject(mContext);
			if (device != null && device.getImei() != null
					&& !device.getImei().equals(IMEI_REFRESH)) {
				mDialog = DialogUtil.getWatting(mContext);
				getLocation().start();
			}

		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The MapView is released with the fragment, and the reference is cleared afterwards.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 功能:获取当前位置信息
	 */
	public Thread getLocation() {
		// Returns an unstarted thread, so the caller can show mDialog before starting it. The IMEI
		// is taken from the child chosen in ChangeChildrenActivity, or from the stored device when
		// none is chosen. It is recorded in changeImei and IMEI_REFRESH before the request, so
		// both hold it even if the request fails. The result is posted as SING_GPS or ERROR.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				String imei = "";
				if (ChangeChildrenActivity.bean != null) {
					imei = ChangeChildrenActivity.bean.getImei();
				} else {
					imei = getFirstImei();
				}

				changeImei = imei;
				IMEI_REFRESH = imei;
				try {
					String json = HttpUtil.getLastSingGps(mContext, imei,
							token, user);
					System.out.println("json:" + json);
					SingGpsBean bean = JsonUtil.SingGpsBeanJson(json);
					msg.what = SING_GPS;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			};
		};

	}

	/**
	 * 功能:获取指定设备的当前位置信息
	 * 
	 * @param imei
	 */
	public Thread getLocationFromChange(final String imei) {
		// Like getLocation, but for a given IMEI. It does not touch IMEI_REFRESH, so the
		// stored-device check in onResume still runs on its own.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);

				changeImei = imei;
				try {
					String json = HttpUtil.getLastSingGps(mContext, imei,
							token, user);
					System.out.println("json:" + json);
					SingGpsBean bean = JsonUtil.SingGpsBeanJson(json);
					msg.what = SING_GPS;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			};
		};

	}

	/**
	 * 功能:获取指定日期的历史轨迹
	 * 
	 * @param data
	 */
	public Thread getGpsHistory(final String data) {
		// Fetches one day's track, with data in yyyy-MM-dd form, and posts it as HISTORY or ERROR.
		// The "-1" and "" arguments are passed unchanged for every request.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				// History uses the IMEI of the child shown, and the stored device's only while
				// none is set.
				String imei = changeImei != null ? changeImei : getFirstImei();
				try {
					String json = HttpUtil.getGpsHistory(mContext, imei, token,
							user, "-1", "", data);
					System.out.println("json:" + json);
					GpsHistoryBean bean = JsonUtil.GpsHistoryBeanJson(json);
					msg.what = HISTORY;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			};
		};

	}

	/**
	 * 功能:获取第一个设备的imei
	 * 
	 * @return
	 */
	protected String getFirstImei() {
		// Returns an empty string when no device is stored.
		DeviceBean info = (DeviceBean) SharepreferenceUtil.getObject(mContext);
		return info != null ? info.getImei() : "";
	}

	/**
	 * 功能:刷新主界面UI
	 * 
	 * @param sing
	 */
	protected void refreshUI(SingGpsBean sing) {
		// Draws the device marker at the latest position and sets the map's marker click listener,
		// replacing any earlier one. The device marker opens the full info window. Any other
		// marker is a history point, whose title indexes drawhList.
		double lat = Double.parseDouble(sing.getLat());
		double lng = Double.parseDouble(sing.getLng());
		initOverlay(lat, lng, SING_TYPE, -1);
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// Compared by reference with the marker stored by initOverlay.
				if (marker == mMarker) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.map_mark_info, null);
					initInfo(view);
					OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
						// Clicking the window sets the marker to its own position and hides the
						// window.
						public void onInfoWindowClick() {
							LatLng ll = marker.getPosition();
							LatLng llNew = new LatLng(ll.latitude, ll.longitude);
							marker.setPosition(llNew);
							mBaiduMap.hideInfoWindow();
						}
					};
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(view), ll, 0,
							listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.map_mark_time, null);
					String index = marker.getTitle();
					// The bounds check skips filling the window when the title's index is past the
					// end of drawhList, for example after the list was replaced by a shorter
					// track.
					if (drawhList != null
							&& drawhList.size() - 1 >= Integer.parseInt(index)) {
						initInfoNoName(view, drawhList.get(Integer
								.parseInt(index)));
					}
					OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							LatLng ll = marker.getPosition();
							LatLng llNew = new LatLng(ll.latitude, ll.longitude);
							marker.setPosition(llNew);
							mBaiduMap.hideInfoWindow();
						}
					};
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(view), ll, 0,
							listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}

				// Returning true consumes the click.
				return true;
			}
		});

	}

	/**
	 * Fills the device info window from "sing". The battery text goes to the percentage icon, a
	 * base-station value containing "GPS" shows "GPS" and any other shows the base-station label,
	 * and an online value of "1" shows the offline label.
	 */
	protected void initInfo(View view) {
		TextView name_txt = (TextView) view.findViewById(R.id.name_txt);
		TextView time_txt = (TextView) view.findViewById(R.id.time_txt);
		TextView bettery_per_txt = (TextView) view
				.findViewById(R.id.bettery_per_txt);
		ImageView bettery_per_img = (ImageView) view
				.findViewById(R.id.bettery_per_img);
		TextView location_type_txt = (TextView) view
				.findViewById(R.id.location_type_txt);
		TextView online_type_txt = (TextView) view
				.findViewById(R.id.online_type_txt);
		if (sing != null) {
			name_txt.setText(sing.getDevice().getName());
			time_txt.setText(sing.getAddtime());
			bettery_per_txt.setText(sing.getBat());
			disBattery(sing.getBat(), bettery_per_img);
			if (sing.getBaseStation().contains("GPS")) {
				location_type_txt.setText("GPS");
			} else {
				location_type_txt.setText("基站");
			}
			if (sing.getOnline().equals("1")) {
				online_type_txt.setText("离线");
			} else {
				online_type_txt.setText("在线");
			}

		}

	}

	/**
	 * Same as initInfo for a history point. There is no name field, and the upload time is used as
	 * the time.
	 */
	protected void initInfoNoName(View view, HistorySingBean bean) {
		TextView time_txt = (TextView) view.findViewById(R.id.time_txt);
		TextView bettery_per_txt = (TextView) view
				.findViewById(R.id.bettery_per_txt);
		ImageView bettery_per_img = (ImageView) view
				.findViewById(R.id.bettery_per_img);
		TextView location_type_txt = (TextView) view
				.findViewById(R.id.location_type_txt);
		TextView online_type_txt = (TextView) view
				.findViewById(R.id.online_type_txt);
		if (bean != null) {
			time_txt.setText(bean.getUptime());
			bettery_per_txt.setText(bean.getBat());
			disBattery(bean.getBat(), bettery_per_img);
			if (bean.getBaseStation().contains("GPS")) {
				location_type_txt.setText("GPS");
			} else {
				location_type_txt.setText("基站");
			}
			if (bean.getOnlien().equals("1")) {
				online_type_txt.setText("离线");
			} else {
				online_type_txt.setText("在线");
			}

		}

	}

	/**
	 * Maps a battery percentage string to an icon in five bands: 0, 1–30, 31–70, 71–95 and 96–100.
	 * For example, "65" falls in 31–70 and shows bettery_60. An empty string, or a value outside
	 * 0–100, leaves the image unchanged.
	 */
	private void disBattery(String bat, ImageView view) {

		if (!bat.equals("")) {
			int bat_int = Integer.parseInt(bat);
			if (bat_int == 0) {
				view.setImageResource(R.drawable.bettery_0);
			} else if (bat_int > 0 && bat_int <= 30) {
				view.setImageResource(R.drawable.bettery_30);
			} else if (bat_int > 30 && bat_int <= 70) {
				view.setImageResource(R.drawable.bettery_60);
			} else if (bat_int > 70 && bat_int <= 95) {
				view.setImageResource(R.drawable.bettery_80);
			} else if (bat_int > 95 && bat_int <= 100) {
				view.setImageResource(R.drawable.bettery_100);
			}
		}

	}

	/**
	 * Runs on the thread that created the fragment and applies every fetch result and playback
	 * step. Every message first dismisses the waiting dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case SING_GPS:
				// "sing" is replaced whatever the status, so later marker and call actions use
				// this response.
				sing = (SingGpsBean) msg.obj;
				if (sing != null) {
					if (mBaiduMap != null) {
						// Status "0" clears the map, starts a reverse geocode for the address
						// label and draws the device marker. Any other status is shown in a toast,
						// and "99" also clears the map.
						if (sing.getStatus().equals("0")) {
							mBaiduMap.clear();
							LatLng ptCenter = new LatLng(Float.valueOf(sing
									.getLat()), Float.valueOf(sing.getLng()));
							mSearch.reverseGeoCode((new ReverseGeoCodeOption())
									.location(ptCenter));
							refreshUI(sing);
						} else if (sing.getStatus().equals("99")) {
							ToastUtil.showToast(mContext, sing.getStatus());
							mBaiduMap.clear();
						} else {
							ToastUtil.showToast(mContext, sing.getStatus());
						}
					}
				}
				break;
			case HISTORY:
				hBean = (GpsHistoryBean) msg.obj;
				if (hBean != null) {
					// isCanDraw is set before the playback thread starts, because its loop stops
					// as soon as the flag is false.
					if (hBean.getStatus().equals("0")) {
						isCanDraw = true;
						drawHistoryFirstLine(hBean.getList());

					} else {
						ToastUtil.showToast(mContext, hBean.getStatus());
					}
				}
				break;
			case ERROR:
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			case HISTORY_TYPE:

				break;
			case SING_TYPE:

				break;
			case FISRT_HISTORY:
				// The first point gets only a marker, which becomes the start of the next segment.
				initOverlay(Double.parseDouble(after.getLat()),
						Double.parseDouble(after.getLng()), HISTORY_TYPE, 0);
				befor = after;
				if (msg.arg2 == -1) {
					isCanDraw = false;
					start_img_but.setVisibility(View.VISIBLE);
					pause_img_but.setVisibility(View.INVISIBLE);
				}
				break;
			case AFTER_HISTORY:
				// Draws a green segment from the previous point to this one, then this point's
				// marker titled with its index.
				int index = msg.arg1;
				LatLng p1 = new LatLng(Double.parseDouble(befor.getLat()),
						Double.parseDouble(befor.getLng()));
				LatLng p2 = new LatLng(Double.parseDouble(after.getLat()),
						Double.parseDouble(after.getLng()));
				List<LatLng> points = new ArrayList<LatLng>();
				points.add(p1);
				points.add(p2);
				OverlayOptions ooPolyline = new PolylineOptions().width(3)
						.color(Color.rgb(146, 193, 120)).points(points);
				mBaiduMap.addOverlay(ooPolyline);
				initOverlay(Double.parseDouble(after.getLat()),
						Double.parseDouble(after.getLng()), HISTORY_TYPE, index);
				befor = after;
				if (msg.arg2 == -1) {
					isCanDraw = false;
					start_img_but.setVisibility(View.VISIBLE);
					pause_img_but.setVisibility(View.INVISIBLE);
				}
				break;
			case LAST_HISTORY:
				index = msg.arg1;
				// A single-point track reaches this case without a FISRT_HISTORY step, so the
				// segment is drawn only from an earlier point of this run; "befor" may be null
				// or left over from an earlier track.
				if (index > 0) {
					LatLng p11 = new LatLng(Double.parseDouble(befor.getLat()),
							Double.parseDouble(befor.getLng()));
					LatLng p22 = new LatLng(Double.parseDouble(after.getLat()),
							Double.parseDouble(after.getLng()));
					List<LatLng> pointsS = new ArrayList<LatLng>();
					pointsS.add(p11);
					pointsS.add(p22);
					OverlayOptions ooPolylines = new PolylineOptions().width(3)
							.color(Color.rgb(146, 193, 120)).points(pointsS);
					mBaiduMap.addOverlay(ooPolylines);
				}
				// The final point uses SING_TYPE, so it gets the device icon chosen in
				// initOverlay from "sing" and is stored in mMarker instead of using the
				// history icon; without a live device it keeps the history icon.
				initOverlay(Double.parseDouble(after.getLat()),
						Double.parseDouble(after.getLng()), sing != null
								&& sing.getDevice() != null ? SING_TYPE
								: HISTORY_TYPE, index);
				befor = after;
				// The final step re-enables the start button and ends the playing state.
				if (msg.arg2 == -1) {
					isCanDraw = false;
					start_img_but.setVisibility(View.VISIBLE);
					pause_img_but.setVisibility(View.INVISIBLE);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 功能:绘制历史轨迹
	 * 
	 * @param list
	 */
	protected void drawHistoryLine(final List<HistorySingBean> list) {

		// Fits the view to every point in the list, clears the map and plays the points in list
		// order every 500 ms. There is no hour filter and no run counter.
		final List<HistorySingBean> hList = list;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < hList.size(); i++) {
			LatLng ll = new LatLng(Double.parseDouble(hList.get(i).getLat()),
					Double.parseDouble(hList.get(i).getLng()));
			builder.include(ll);

		}
		LatLngBounds bounds = builder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		mBaiduMap.animateMapStatus(u);
		// Clearing after the bounds animation removes old markers and lines before the first step
		// is drawn.
		mBaiduMap.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < hList.size(); i++) {
					if (!isCanDraw) {
						break;
					}
					after = hList.get(i);
					if (i == hList.size() - 1) {
						Message msg = new Message();
						msg.what = LAST_HISTORY;
						msg.arg1 = i;
						if (i == hList.size() - 1) {
							msg.arg2 = -1;
						}
						mHandler.sendMessage(msg);
					} else if (i == 0) {
						mHandler.sendEmptyMessage(FISRT_HISTORY);
					} else {
						Message msg = new Message();
						msg.what = AFTER_HISTORY;
						msg.arg1 = i;
						if (i == hList.size() - 1) {
							msg.arg2 = -1;
						}
						mHandler.sendMessage(msg);
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	protected void drawHistoryLineStarEndTime(final List<HistorySingBean> list,
			int start, int end) {

		// Keeps points whose hour is in [start, end). With start 8 and end 10, a point at 09:59 is
		// kept and one at 10:00 is not.
		drawhList = new ArrayList<HistorySingBean>();
		drawhList.clear();
		for (int i = 0; i < list.size(); i++) {
			HistorySingBean bean = list.get(i);
			String uptime = bean.getUptime();
			if (uptime.contains(".0")) {
				uptime.replace(".0", "");
			}
			Date data = new Date();
			try {
				// DateFormat.parse(String) may stop before the end of the text, so a trailing ".0"
				// after the seconds still parses. On a ParseException, "data" stays the current
				// time, and the current hour is used.
				data = backFormat.parse(bean.getUptime());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			int hour = data.getHours();
			if (hour >= start && hour < end) {
				drawhList.add(bean);
			}
		}

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < drawhList.size(); i++) {
			LatLng ll = new LatLng(Double.parseDouble(drawhList.get(i)
					.getLat()), Double.parseDouble(drawhList.get(i).getLng()));
			builder.include(ll);

		}
		// LatLngBounds needs at least one point. An empty range resets the buttons and reports
		// that there is no data instead.
		if (drawhList.size() != 0) {
			LatLngBounds bounds = builder.build();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
			mBaiduMap.animateMapStatus(u);
			mBaiduMap.clear();
			// Incrementing drawRun makes any older playback thread stop at its next check, so only
			// this run draws.
			final int thisRun = ++drawRun;
			new Thread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < drawhList.size(); i++) {
						if (!isCanDraw || thisRun != drawRun) {
							break;
						}
						after = drawhList.get(i);
						if (i == drawhList.size() - 1) {
							Message msg = new Message();
							msg.what = LAST_HISTORY;
							msg.arg1 = i;
							if (i == drawhList.size() - 1) {
								msg.arg2 = -1;
							}
							mHandler.sendMessage(msg);
						} else if (i == 0) {
							mHandler.sendEmptyMessage(FISRT_HISTORY);
						} else {
							Message msg = new Message();
							msg.what = AFTER_HISTORY;
							msg.arg1 = i;
							if (i == drawhList.size() - 1) {
								msg.arg2 = -1;
							}
							mHandler.sendMessage(msg);
						}

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} else {
			start_img_but.setVisibility(View.VISIBLE);
			pause_img_but.setVisibility(View.INVISIBLE);
			isCanDraw = false;
			Toast.makeText(mContext, "此时间段暂无数据", Toast.LENGTH_LONG).show();
		}

	}

	@SuppressLint("UseSparseArrays")
	protected void drawHistoryFirstLine(final List<HistorySingBean> list) {

		// A new list is created, so marker click indexes refer to this track.
		drawhList = new ArrayList<HistorySingBean>();

		List<HistorySingBean> hList = new ArrayList<HistorySingBean>();
		// 每个小时只保留一个点
		Map<Integer, HistorySingBean> map = new TreeMap<Integer, HistorySingBean>();
		for (int i = list.size() - 1; i >= 0; i--) {
			HistorySingBean bean = list.get(i);
			String uptime = bean.getUptime();
			if (uptime.contains(".0")) {
				uptime.replace(".0", "");
			}
			Date data = new Date();
			try {
				data = backFormat.parse(bean.getUptime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			map.put(data.getHours(), bean);

		}
		Set<Integer> set = map.keySet();
		for (Iterator<Integer> it = set.iterator(); it.hasNext();) {
			// The TreeMap yields the hours in ascending order, so the track is drawn in time order.
			drawhList.add(map.get(it.next()));
		}
		// LatLngBounds cannot be built from an empty set: a day without points clears the map,
		// resets the play state and says there is no data.
		if (drawhList.size() == 0) {
			mBaiduMap.clear();
			isCanDraw = false;
			Toast.makeText(mContext, "此时间段暂无数据", Toast.LENGTH_LONG).show();
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < drawhList.size(); i++) {
			LatLng ll = new LatLng(Double.parseDouble(drawhList.get(i)
					.getLat()), Double.parseDouble(drawhList.get(i).getLng()));
			builder.include(ll);

		}
		LatLngBounds bounds = builder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.clear();
		final int thisRun = ++drawRun;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Plays the track one point every 500 ms on a worker thread; every map change is
				// posted to mHandler so it runs on the main thread. Clearing isCanDraw from the
				// pause button, or a newer run, stops the loop before the next point.
				for (int i = 0; i < drawhList.size(); i++) {
					if (!isCanDraw || thisRun != drawRun) {
						break;
					}
					after = drawhList.get(i);
					// The last point is checked before index 0, so a list with a single point
					// sends only LAST_HISTORY. In that case "befor" was not set by a FISRT_HISTORY
					// message in this run, and the handler draws the point's marker with no
					// segment.
					if (i == drawhList.size() - 1) {
						Message msg = new Message();
						msg.what = LAST_HISTORY;
						msg.arg1 = i;
						if (i == drawhList.size() - 1) {
							msg.arg2 = -1;
						}
						mHandler.sendMessage(msg);
					} else if (i == 0) {
						mHandler.sendEmptyMessage(FISRT_HISTORY);
					} else {
						Message msg = new Message();
						msg.what = AFTER_HISTORY;
						msg.arg1 = i;
						if (i == drawhList.size() - 1) {
							msg.arg2 = -1;
						}
						mHandler.sendMessage(msg);
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * HISTORY_TYPE adds a history icon titled with the index and re-centres without animation. Any
	 * other type picks the icon from the device type and gender in "sing", which must be non-null
	 * with a device, and stores the marker in mMarker.
	 */
	public void initOverlay(double lat, double lng, int type, int index) {
		if (type == HISTORY_TYPE) {
			LatLng llA = new LatLng(lat, lng);
			OverlayOptions ooA = new MarkerOptions().position(llA)
					.icon(hisrory).anchor(0.5f, 0.5f).zIndex(9).draggable(true);
			// 在地图上添加Marker，并显示
			Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
			// The marker click listener parses this title back into an index into drawhList.
			mMarker.setTitle(index + "");

			MapStatusUpdate data = MapStatusUpdateFactory.newLatLng(llA);

			if (data != null) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(llA));
			}
		} else {
			LatLng llA = new LatLng(lat, lng);
			OverlayOptions ooA;

			// Types "1", "3" and "4" have their own icon pairs, and other types fall through to
			// the fire icons. Gender "0" selects the female icon.
			if (sing.getDevice().getType().equals("1")) {
				if (sing.getDevice().getGender().equals("0")) {
					ooA = new MarkerOptions().position(llA)
							.icon(femel_type_1).anchor(0.5f, 0.5f).zIndex(9)
							.draggable(true);
				} else {
					ooA = new MarkerOptions().position(llA).icon(man_type_1)
							.anchor(0.5f, 0.5f).zIndex(9).draggable(true);
				}

			} else if (sing.getDevice().getType().equals("3")) {
				if (sing.getDevice().getGender().equals("0")) {
					ooA = new MarkerOptions().position(llA)
							.icon(femel_type_3).anchor(0.5f, 0.5f).zIndex(9)
							.draggable(true);
				} else {
					ooA = new MarkerOptions().position(llA).icon(man_type_3)
							.anchor(0.5f, 0.5f).zIndex(9).draggable(true);
				}

			} else if (sing.getDevice().getType().equals("4")) {
				if (sing.getDevice().getGender().equals("0")) {
					ooA = new MarkerOptions().position(llA)
							.icon(femel_type_4).anchor(0.5f, 0.5f).zIndex(9)
							.draggable(true);
				} else {
					ooA = new MarkerOptions().position(llA).icon(man_type_4)
							.anchor(0.5f, 0.5f).zIndex(9).draggable(true);
				}

			} else {
				if (sing.getDevice().getGender().equals("0")) {
					ooA = new MarkerOptions().position(llA).icon(fire_femel)
							.anchor(0.5f, 0.5f).zIndex(9).draggable(true);
				} else {
					ooA = new MarkerOptions().position(llA).icon(fire_men)
							.anchor(0.5f, 0.5f).zIndex(9).draggable(true);
				}
			}

			// 在地图上添加Marker，并显示
			mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
			// Centres the map on the device without animation.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(llA));
		}

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		singAddress = result.getAddress();
		address_txt.setText(singAddress);

	}

	@Override
	public void getCallBack(int choose, int type) {
		if (type == 0) {
			int choose1 = ShowDialog.getInstance().getChooseMediaId();
			if (-1 == choose1) {
				myDialog.dismiss();
				start_time_choost_but.setText(String.valueOf(0));
			} else {
				int temp = choose1;
				if (end_time_choost_but.getText().toString().equals("")) {
					start_time_choost_but.setText(String.valueOf(temp));
					end_time_choost_but.setText(String.valueOf(temp + 1));
				} else {
					if (temp >= Integer.parseInt(end_time_choost_but.getText()
							.toString())) {
						start_time_choost_but.setText(String.valueOf(temp));
						end_time_choost_but.setText(String.valueOf(temp + 1));
					} else {
						start_time_choost_but.setText(String.valueOf(temp));
					}
				}

				myDialog.dismiss();
			}
		} else if (type == 1) {
			int choose1 = ShowDialog.getInstance().getChooseMediaId();
			if (-1 == choose1) {
				myDialog.dismiss();
				end_time_choost_but.setText(String.valueOf(0));
			} else {
				int temp = choose1;
				temp = temp + 1;
				if (start_time_choost_but.getText().toString().equals("")) {
					end_time_choost_but.setText(String.valueOf(temp));
					start_time_choost_but.setText(String.valueOf(temp - 1));
				} else {
					if (temp <= Integer.parseInt(start_time_choost_but
							.getText().toString())) {
						end_time_choost_but.setText(String.valueOf(temp));
						start_time_choost_but
								.setText(String.valueOf(temp - 1));
					} else {
						end_time_choost_but.setText(String.valueOf(temp));
					}

				}

				myDialog.dismiss();
			}
		}

	}

	/**
	 * Asks for confirmation before calling the device's phone number.
	 */
	public MyDialog getCallPhoneDialog(String phone) {

		return ShowDialog.getInstance().publicDialog(mContext,
				getStringById(R.string.call_phone),
				getStringById(R.string.call_phone_content),
				getStringById(R.string.com_button_confirm),
				getStringById(R.string.com_button_cancel),
				getOnCallClickListener(phone));
	}

	public OnClickListener getOnCallClickListener(final String phone) {
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the number directly and needs the CALL_PHONE permission.
				Intent callIntent = new Intent(
						"android.intent.action.CALL", Uri.parse("tel:"
								+ phone));
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				((Activity) mContext).startActivity(callIntent);

				if (null != myDialog && myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		};

		return mOnClickListener;

	}

	/**
	 * Reads through mContext, so the fragment must already have run onCreateView.
	 */
	public String getStringById(int id) {

		return mContext.getResources().getString(id);

	}
}
