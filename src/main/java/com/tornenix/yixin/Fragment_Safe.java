/*
 * Shows a map fragment that loads a watch's safe zone from a server, draws it, lets the user edit
 * it by hand and saves it back. On creation it starts location tracking and a background fetch
 * whose reply reaches mHandler, which calls displayPoint to draw one of two shapes: a circle of
 * DIS metres around point1, or, when two points exist, a capsule made of two arcs joined by two
 * lines. In edit mode, long presses and marker taps add or drop point1 and point2, and the radius
 * rows change DIS and redraw through refreshView. Finishing the edit posts the points and radius
 * from a background save thread. Both threads report back to mHandler, which runs on the looper of
 * the thread that created the fragment.
 */
package com.tornenix.yixin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ArcOptions;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.SafeBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Safe extends Fragment implements View.OnClickListener {

	/**
	 * Message codes for mHandler: fetched zone, save result and request failure. The delayed
	 * zoom-out uses the literal 1000 instead.
	 */
	private static final int GET_SAFE = 300;
	private static final int SAVE_SAFE = 600;
	private static final int ERROR = 500;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first location fix, so only that fix recentres the map; later fixes just move
	 * the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * One icon shared by every point marker that drawaCircle and drawaArc add.
	 */
	BitmapDescriptor safe_icon = BitmapDescriptorFactory
			.fromResource(R.drawable.safe_icon);

	/**
	 * Zone endpoints in map coordinates: point1 alone means a circle zone, and both set means a
	 * capsule. In the shown code point2 is only set while point1 is set, and both are reset to
	 * null together with mBaiduMap.clear().
	 */
	private LatLng point1;

	private LatLng point2;

	/**
	 * Zone radius in metres, also the half width of a capsule. It starts at 200; the radius rows
	 * set 200, 300, 500, 1000, 1500, 2000 or 3000, while a loaded zone may set any integer the
	 * server returns.
	 */
	private int DIS = 200;
	private ImageButton map_add_but;
	private ImageButton map_down_but;
	private RelativeLayout layout_1;
	private RelativeLayout layout_2;
	private RelativeLayout layout_3;
	private RelativeLayout layout_4;
	private RelativeLayout layout_5;
	private RelativeLayout layout_6;
	private RelativeLayout layout_7;
	private ImageView img_1;
	private ImageView img_2;
	private ImageView img_3;
	private ImageView img_4;
	private ImageView img_5;
	private ImageView img_6;
	private ImageView img_7;
	private Button edit_safe_but;
	private Button clearn_safe_but;
	private LinearLayout edit_layout;
	private RelativeLayout safe_word_layout;
	private Dialog mDialog;
	private Button end_edit_safe_but;
	private Context mContext;
	/**
	 * Gates every map gesture and radius row. It is set by the edit button and cleared when
	 * editing ends or a save succeeds; the clear button does not check it.
	 */
	private boolean canEditSafe = false;
	/**
	 * Tags stored as a marker's z-index so a tapped marker tells which point it sits on.
	 * drawaCircle and drawaArc overwrite the z-index of 9 given in the options with one of these.
	 */
	private static final int FIRST_TYPE = 100;
	private static final int SECOND_TYPE = 200;
	/**
	 * Holds only the last marker added; marker taps read the tapped marker instead.
	 */
	private Marker mMarker;

	private MyLocationConfiguration.LocationMode mCurrentMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_safe, container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		map_add_but = (ImageButton) view.findViewById(R.id.map_add_but);
		map_down_but = (ImageButton) view.findViewById(R.id.map_down_but);
		map_add_but.setOnClickListener(this);
		map_down_but.setOnClickListener(this);
		mContext = getActivity();

		layout_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		layout_2 = (RelativeLayout) view.findViewById(R.id.layout_2);
		layout_3 = (RelativeLayout) view.findViewById(R.id.layout_3);
		layout_4 = (RelativeLayout) view.findViewById(R.id.layout_4);
		layout_5 = (RelativeLayout) view.findViewById(R.id.layout_5);
		layout_6 = (RelativeLayout) view.findViewById(R.id.layout_6);
		layout_7 = (RelativeLayout) view.findViewById(R.id.layout_7);
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
		layout_4.setOnClickListener(this);
		layout_5.setOnClickListener(this);
		layout_6.setOnClickListener(this);
		layout_7.setOnClickListener(this);

		img_1 = (ImageView) view.findViewById(R.id.img_1);
		img_2 = (ImageView) view.findViewById(R.id.img_2);
		img_3 = (ImageView) view.findViewById(R.id.img_3);
		img_4 = (ImageView) view.findViewById(R.id.img_4);
		img_5 = (ImageView) view.findViewById(R.id.img_5);
		img_6 = (ImageView) view.findViewById(R.id.img_6);
		img_7 = (ImageView) view.findViewById(R.id.img_7);

		edit_safe_but = (Button) view.findViewById(R.id.edit_safe_but);
		clearn_safe_but = (Button) view.findViewById(R.id.clearn_safe_but);
		end_edit_safe_but = (Button) view.findViewById(R.id.end_edit_safe_but);
		edit_safe_but.setOnClickListener(this);
		clearn_safe_but.setOnClickListener(this);
		end_edit_safe_but.setOnClickListener(this);
		edit_layout = (LinearLayout) view.findViewById(R.id.edit_layout);
		safe_word_layout = (RelativeLayout) view
				.findViewById(R.id.safe_word_layout);

		// The edit button is hidden only when the stored flag is exactly "false"; a missing value
		// or any other string shows it.
		String ifClick = SharepreferenceUtil.get("MaindOfClick", mContext);
		if (ifClick != null && ifClick.equals("false")) {
			edit_safe_but.setVisibility(View.GONE);
		} else {
			edit_safe_but.setVisibility(View.VISIBLE);
		}
		// initData runs last because it uses mMapView, mBaiduMap and mContext, and its fetch reply
		// touches the views found above.
		initData();

		return view;
	}

	/**
	 * Every message first dismisses the waiting dialog, so both the initial fetch and a save clear
	 * it whether they succeed or fail.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case GET_SAFE:
				SafeBean safe = (SafeBean) msg.obj;
				if (safe != null) {
					// Status "0" marks success; any other status is shown to the user as raw text.
					if (safe.getStatus().equals("0")) {
						displayPoint(safe);

					} else {
						ToastUtil.showToast(mContext, safe.getStatus());
					}
				}
				break;

			case SAVE_SAFE:
				BaseBean baseBean = (BaseBean) msg.obj;
				if (baseBean != null) {
					if (baseBean.getStatus().equals("0")) {
						Toast.makeText(mContext,
								mContext.getString(R.string.ui_code_done_succ),
								Toast.LENGTH_LONG).show();
						// If the edit panel is still open when the save succeeds, edit mode is
						// closed here as well. After end_edit_safe_but the panel is already
						// closed, so nothing changes.
						if (edit_layout.getVisibility() == View.VISIBLE) {
							edit_safe_but.setVisibility(View.VISIBLE);
							safe_word_layout.setVisibility(View.VISIBLE);
							edit_layout.setVisibility(View.INVISIBLE);
							canEditSafe = false;
						}
					} else {
						ToastUtil.showToast(mContext, baseBean.getStatus());
					}
				}
				break;
			case ERROR:
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			// Sent one second after displayPoint draws a capsule, so this zoom-out follows the
			// bounds and centre updates. 200 or 300 keep the zoom, 500 to 1500 drop one level and
			// 2000 or 3000 drop two, but never below 3. For example, zoom 15 with DIS 2000 becomes
			// 13, while zoom 4 stays 4. Any other DIS keeps the zoom.
			case 1000:
				// 按安全区半径缩小地图，使整个区域可见
				float zoomLevel = mBaiduMap.getMapStatus().zoom;
				if (DIS == 200 || DIS == 300) {
					zoomLevel = zoomLevel;
				} else if (DIS == 500) {
					if (zoomLevel - 1 < 3) {
						zoomLevel = zoomLevel;
					} else {
						zoomLevel = zoomLevel - 1;
					}
				} else if (DIS == 1000) {
					if (zoomLevel - 1 < 3) {
						zoomLevel = zoomLevel;
					} else {
						zoomLevel = zoomLevel - 1;
					}
				} else if (DIS == 1500) {
					if (zoomLevel - 1 < 3) {
						zoomLevel = zoomLevel;
					} else {
						zoomLevel = zoomLevel - 1;
					}
				} else if (DIS == 2000) {
					if (zoomLevel - 2 < 3) {
						zoomLevel = zoomLevel;
					} else {
						zoomLevel = zoomLevel - 2;
					}
				} else if (DIS == 3000) {
					if (zoomLevel - 2 < 3) {
						zoomLevel = zoomLevel;
					} else {
						zoomLevel = zoomLevel - 2;
					}
				}
				MapStatusUpdate u2 = MapStatusUpdateFactory.zoomTo(zoomLevel);
				mBaiduMap.animateMapStatus(u2);
				break;
			}
		}

	};

	/**
	 * Configures the map and location client, wires the edit gestures and starts the zone fetch;
	 * it is called once from onCreateView.
	 */
	private void initData() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 不显示地图缩放控件（按钮控制栏）
		mMapView.showZoomControls(false);
		// 不显示地图上比例尺
		mMapView.showScaleControl(false);

		// Fixed starting centre at zoom 15, shown until the first location fix or a loaded zone
		// moves the map.
		LatLng cenpt = new LatLng(22.546054, 114.025974);
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.animateMapStatus(mMapStatusUpdate);

		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, each delivered to myListener until onDestroy stops the
		// client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng latLng) {
				// Long presses cycle the zone. With no points, a press adds point1 and its circle;
				// with point1 alone, it adds point2 and draws the capsule; with both set, it
				// clears both and wipes the map.
				if (canEditSafe) {
					if (point1 == null && point2 == null) {
						point1 = latLng;
						drawaCircle(point1, FIRST_TYPE, DIS);
					} else if (point1 != null && point2 == null) {
						point2 = latLng;
						Point p1 = mBaiduMap.getProjection().toScreenLocation(
								point1);
						Point p2 = mBaiduMap.getProjection().toScreenLocation(
								point2);
						// The sign of the screen x-difference times the y-difference picks the
						// capsule builder, since each builder's mirrored points only fit one
						// diagonal direction. A zero product, when the points share a screen row
						// or column, draws nothing new, so the circle around point1 stays while
						// point2 is still kept.
						if ((p2.x - p1.x) * (p2.y - p1.y) > 0) {
							drawaSafePlace(point1, point2);
						} else if ((p2.x - p1.x) * (p2.y - p1.y) < 0) {
							drawaSafePlace_tmp(point1, point2);
						}
					} else {
						point1 = null;
						point2 = null;
						mBaiduMap.clear();
					}
				}
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Marker taps act only in edit mode and always return true, so the map does not
				// handle them further. Tapping the first marker when two points exist makes point2
				// the new point1 and draws its circle; tapping it alone removes the zone. Tapping
				// the second marker drops point2 and redraws the circle around point1.
				if (canEditSafe) {
					if (marker.getZIndex() == FIRST_TYPE) {
						if (point2 != null) {
							mBaiduMap.clear();
							point1 = point2;
							point2 = null;
							drawaCircle(point1, FIRST_TYPE, DIS);
						} else {
							point1 = null;
							point2 = null;
							mBaiduMap.clear();
						}
					} else if (marker.getZIndex() == SECOND_TYPE) {
						mBaiduMap.clear();
						point2 = null;
						drawaCircle(point1, FIRST_TYPE, DIS);
					}
				}
				return true;
			}
		});
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

			@Override
			public void onMarkerDrag(Marker marker) {
				// 拖动marker响应
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				// 拖动结束
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
				// 长按marker，开始拖动marker
			}
		});
		// The dialog is created before the fetch starts, so mHandler can dismiss it when the reply
		// arrives.
		mDialog = DialogUtil.getWatting(mContext);
		getSafeDetailThread().start();
	}

	/**
	 * Builds a capsule for points whose screen x and y differences share a sign. The work happens
	 * in screen pixels: getPoint1_1 finds a point DIS metres (as pixels) off the segment at
	 * point1, and the other helpers mirror it to get the remaining corners and arc middles. Each
	 * point is then mapped back to map coordinates. The map is cleared only after all conversions;
	 * then an arc plus marker is drawn at each end, and the two long sides are joined by lines.
	 */
	protected void drawaSafePlace(LatLng latPoint1, LatLng latPoint2) {
		Point point1 = mBaiduMap.getProjection().toScreenLocation(latPoint1);
		Point point2 = mBaiduMap.getProjection().toScreenLocation(latPoint2);
		Point point1_1 = getPoint1_1(point1, point2, DIS);

		Point point1_2 = getPoint1_2(point1_1, point1, point2);
		Point point1_3 = getPoint1_3(point1_1, point1, point2);

		LatLng la1_1 = mBaiduMap.getProjection().fromScreenLocation(point1_1);
		LatLng la1_2 = mBaiduMap.getProjection().fromScreenLocation(point1_2);
		LatLng la1_3 = mBaiduMap.getProjection().fromScreenLocation(point1_3);
		Point point2_1 = getPoint2_1(point1_1, point1, point2);
		Point point2_2 = getPoint2_2(point1_1, point1, point2);
		Point point2_3 = getPoint2_3(point1_1, point1, point2);

		LatLng la2_1 = mBaiduMap.getProjection().fromScreenLocation(point2_1);
		LatLng la2_2 = mBaiduMap.getProjection().fromScreenLocation(point2_2);
		LatLng la2_3 = mBaiduMap.getProjection().fromScreenLocation(point2_3);

		mBaiduMap.clear();
		drawaArc(la1_1, la1_2, la1_3, latPoint1, FIRST_TYPE);
		drawaArc(la2_1, la2_2, la2_3, latPoint2, SECOND_TYPE);
		drawaLine(la1_1, la2_1);
		drawaLine(la1_3, la2_3);

	}

	/**
	 * Counterpart of drawaSafePlace for screen x and y differences of opposite sign. It follows
	 * the same steps using the _tmp helpers, whose first offset points the other way.
	 */
	protected void drawaSafePlace_tmp(LatLng latPoint1, LatLng latPoint2) {
		Point point1 = mBaiduMap.getProjection().toScreenLocation(latPoint1);
		Point point2 = mBaiduMap.getProjection().toScreenLocation(latPoint2);
		Point point1_1 = getPoint1_1_tmp(point1, point2, DIS);

		Point point1_2 = getPoint1_2_tmp(point1_1, point1, point2);
		Point point1_3 = getPoint1_3_tmp(point1_1, point1, point2);

		LatLng la1_1 = mBaiduMap.getProjection().fromScreenLocation(point1_1);
		LatLng la1_2 = mBaiduMap.getProjection().fromScreenLocation(point1_2);
		LatLng la1_3 = mBaiduMap.getProjection().fromScreenLocation(point1_3);
		Point point2_1 = getPoint2_1_tmp(point1_1, point1, point2);
		Point point2_2 = getPoint2_2_tmp(point1_1, point1, point2);
		Point point2_3 = getPoint2_3_tmp(point1_1, point1, point2);

		LatLng la2_1 = mBaiduMap.getProjection().fromScreenLocation(point2_1);
		LatLng la2_2 = mBaiduMap.getProjection().fromScreenLocation(point2_2);
		LatLng la2_3 = mBaiduMap.getProjection().fromScreenLocation(point2_3);

		mBaiduMap.clear();
		drawaArc(la1_1, la1_2, la1_3, latPoint1, FIRST_TYPE);
		drawaArc(la2_1, la2_2, la2_3, latPoint2, SECOND_TYPE);
		drawaLine(la1_1, la2_1);
		drawaLine(la1_3, la2_3);

	}

	/**
	 * Draws one straight side of the capsule in the same colour and width as the arcs and circles.
	 */
	private void drawaLine(LatLng la1, LatLng la2) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(la1);
		points.add(la2);
		OverlayOptions ooPolyline = new PolylineOptions().width(4)
				.color(0xAA2A8AE0).points(points);
		mBaiduMap.addOverlay(ooPolyline);
	}

	/**
	 * Draws the arc through three points, then the end marker. It stores type in the marker's
	 * z-index so the marker click listener can tell which endpoint was tapped.
	 */
	private void drawaArc(LatLng la1_1, LatLng la1_2, LatLng la1_3,
			LatLng point, final int type) {
		OverlayOptions ooArc = new ArcOptions().color(0xAA2A8AE0).width(4)
				.points(la1_1, la1_2, la1_3);
		mBaiduMap.addOverlay(ooArc);

		OverlayOptions ooA = new MarkerOptions().position(point)
				.icon(safe_icon).anchor(0.5f, 0.5f).zIndex(9).draggable(false);
		mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		mMarker.setZIndex(type);
	}

	private Point getPoint1_1(Point point1, Point point2, int dis) {
		int x_1 = point1.x;
		int y_1 = point1.y;

		int x_2 = point2.x;
		int y_2 = point2.y;

		int line = (int) Math.sqrt((x_2 - x_1) * (x_2 - x_1) + (y_2 - y_1)
				* (y_2 - y_1));
		int r = (int) mBaiduMap.getProjection().metersToEquatorPixels(dis);
		int y = y_1 - (x_2 - x_1) * r / line;
		int x = x_1 + (y_2 - y_1) * r / line;
		Point mPoint = new Point(x, y);
		return mPoint;

	}

	/**
	 * Mirrors the offset point across the vertical through point1, keeping its y: (8,-6) about
	 * (0,0) gives (-8,-6). That point lies on the same circle, on the side away from point2, and
	 * serves as the arc's middle point. point2 is not used.
	 */
	private Point getPoint1_2(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y = point1.y;

		int x = point2.x;
		int y1 = point2.y;
		int y2 = y_t;
		int x1 = x_1 - (x_t - x_1);

		Point point = new Point(x1, y2);
		return point;

	}

	/**
	 * Reflects the offset point through point1, giving the opposite end of the first arc: (8,-6)
	 * about (0,0) gives (-8,6). With getPoint1_1's result, these are where the capsule's straight
	 * sides meet the first arc.
	 */
	private Point getPoint1_3(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y_1 = point1.y;

		int x = point2.x;
		int y = point2.y;

		int y1 = y_1 + (y_1 - y_t);
		int x1 = x_1 - (x_t - x_1);

		Point point = new Point(x1, y1);
		return point;

	}

	/**
	 * Moves point2 by the same offset that took point1 to the offset point. With offset (8,-6) and
	 * point2 (30,40) the result is (38,34), where the first straight side ends.
	 */
	private Point getPoint2_1(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y_1 = point1.y;

		int x_2 = point2.x;
		int y_2 = point2.y;

		int line_x = x_t - x_1;
		int line_y = y_1 - y_t;

		int x = line_x + x_2;
		int y = y_2 - line_y;

		Point point = new Point(x, y);
		return point;

	}

	/**
	 * Moves point2 by the offset with its y mirrored, (8,6) in the example, giving (38,46). That
	 * point lies on the side away from point1 and is the middle of the second arc.
	 */
	private Point getPoint2_2(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y_1 = point1.y;

		int x_2 = point2.x;
		int y_2 = point2.y;

		int line_x = x_t - x_1;
		int line_y = y_1 - y_t;

		int x = line_x + x_2;
		int y = line_y + y_2;

		Point point = new Point(x, y);
		return point;

	}

	/**
	 * Moves point2 by the offset reflected through the origin, (-8,6) in the example, giving
	 * (22,46), where the second straight side ends.
	 */
	private Point getPoint2_3(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y_1 = point1.y;

		int x_2 = point2.x;
		int y_2 = point2.y;

		int line_x = x_t - x_1;
		int line_y = y_1 - y_t;

		int x = x_2 - line_x;
		int y = line_y + y_2;

		Point point = new Point(x, y);
		return point;

	}

	/**
	 * Same perpendicular offset as getPoint1_1 with the opposite sign, used when the x and y
	 * differences differ in sign. Example: point1 (0,0), point2 (30,-40), r 10 gives x =
	 * 0-(-40)*10/50 = 8 and y = 0+30*10/50 = 6, so (8,6).
	 */
	private Point getPoint1_1_tmp(Point point1, Point point2, int dis) {

		int x_1 = point1.x;
		int y_1 = point1.y;

		int x_2 = point2.x;
		int y_2 = point2.y;

		int line = (int) Math.sqrt((x_2 - x_1) * (x_2 - x_1) + (y_2 - y_1)
				* (y_2 - y_1));
		int r = (int) mBaiduMap.getProjection().metersToEquatorPixels(dis);
		int y = y_1 + (x_2 - x_1) * r / line;
		int x = x_1 - (y_2 - y_1) * r / line;
		Point mPoint = new Point(x, y);
		return mPoint;

	}

	/**
	 * Same formula as getPoint1_2: (8,6) gives (-8,6), which faces away from point2 when the
	 * segment runs toward (30,-40).
	 */
	private Point getPoint1_2_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y = point1.y;

		int x = point2.x;
		int y1 = point2.y;

		int y2 = y_t;
		int x1 = x_1 - (x_t - x_1);

		Point point = new Point(x1, y2);
		return point;

	}

	/**
	 * Same formula as getPoint1_3: (8,6) gives the opposite end, (-8,-6).
	 */
	private Point getPoint1_3_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y_1 = point1.y;

		int x = point2.x;
		int y = point2.y;

		int y1 = y_1 + (y_1 - y_t);
		int x1 = x_1 - (x_t - x_1);

		Point point = new Point(x1, y1);
		return point;

	}

	/**
	 * With offset (8,6), line_y is -6, so point2 (30,-40) becomes (38,-34), the point2 end of the
	 * first straight side.
	 */
	private Point getPoint2_1_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y_1 = point1.y;

		int x_2 = point2.x;
		int y_2 = point2.y;

		int line_x = x_t - x_1;
		int line_y = y_1 - y_t;

		int x = x_2 + line_x;
		int y = y_2 - line_y;

		Point point = new Point(x, y);
		return point;

	}

	/**
	 * Gives point2 plus (8,-6), that is (38,-46), the middle of the second arc on the side away
	 * from point1.
	 */
	private Point getPoint2_2_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y_1 = point1.y;

		int x_2 = point2.x;
		int y_2 = point2.y;

		int line_x = x_t - x_1;
		int line_y = y_1 - y_t;

		int x = line_x + x_2;
		int y = line_y + y_2;

		Point point = new Point(x, y);
		return point;

	}

	/**
	 * Gives point2 plus (-8,-6), that is (22,-46), the end of the second straight side.
	 */
	private Point getPoint2_3_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;

		int x_1 = point1.x;
		int y_1 = point1.y;

		int x_2 = point2.x;
		int y_2 = point2.y;

		int line_x = x_t - x_1;
		int line_y = y_1 - y_t;

		int x = x_2 - line_x;
		int y = line_y + y_2;

		Point point = new Point(x, y);
		return point;

	}

	/**
	 * Draws a circle of dis metres with a fill whose alpha is 0, adds the tagged marker and
	 * centres the map on the point. The zoom follows the DIS field, not the dis argument: 17 for
	 * 200 to 500, 16 for 1000, 15 for 1500 to 3000, and unchanged for any other value.
	 */
	protected void drawaCircle(LatLng point, final int type, int dis) {
		OverlayOptions ooCircle = new CircleOptions().fillColor(0x000000)
				.center(point).stroke(new Stroke(4, 0xAA2A8AE0)).radius(dis);
		mBaiduMap.addOverlay(ooCircle);

		OverlayOptions ooA = new MarkerOptions().position(point)
				.icon(safe_icon).anchor(0.5f, 0.5f).zIndex(9).draggable(false);
		mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
		mMarker.setZIndex(type);
		mBaiduMap
				.setMapStatus(MapStatusUpdateFactory
						.newLatLng(point));
		float zoomLevel = mBaiduMap.getMapStatus().zoom;
		if (DIS == 200) {
			zoomLevel = 17;
		} else if (DIS == 300) {
			zoomLevel = 17;
		} else if (DIS == 500) {
			zoomLevel = 17;
		} else if (DIS == 1000) {
			zoomLevel = 16;
		} else if (DIS == 1500) {
			zoomLevel = 15;
		} else if (DIS == 2000) {
			zoomLevel = 15;
		} else if (DIS == 3000) {
			zoomLevel = 15;
		}
		MapStatusUpdate u2 = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(u2);

	}

	/**
	 * Saves only while the fragment is not hidden and point1 is set. Without point1, a toast asks
	 * the user to create a zone and nothing is sent.
	 */
	public void commintSafePlace() {
		if (!this.isHidden()) {
			if (point1 != null) {
				mDialog = DialogUtil.getWatting(mContext);
				getSaveSafeThread().start();
			} else {
				Toast.makeText(mContext, getString(R.string.code_safe_create),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns an unstarted thread that fetches the saved zone for the stored device and user,
	 * waits a fixed 3000 ms, then posts GET_SAFE with the parsed bean. Any exception inside the
	 * try posts ERROR with the exception instead.
	 */
	public Thread getSafeDetailThread() {
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				DeviceBean device = (DeviceBean) SharepreferenceUtil
						.getObject(mContext);
				String token = SharepreferenceUtil.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);

				try {
					String json = HttpUtil.getSafetyDetail(mContext,
							device.getImei(), token, user);
					System.out.println("json:" + json);
					SafeBean bean = JsonUtil.SafeBeanJson(json);

					Thread.sleep(3000);
					msg.what = GET_SAFE;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		};
	}

	/**
	 * Returns an unstarted thread that posts point1, point2 and DIS to the server and sends
	 * SAVE_SAFE with the parsed reply, or ERROR on any exception in the request. The points are
	 * read when the thread runs, so point1 must still be set then.
	 */
	public Thread getSaveSafeThread() {
		return new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				DeviceBean device = (DeviceBean) SharepreferenceUtil
						.getObject(mContext);
				String token = SharepreferenceUtil.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				String lngStart = point1.longitude + "";
				String latStart = point1.latitude + "";
				String latEnd = null;
				String lngEnd = null;
				// A circle zone is sent with its end equal to its start; displayPoint reads equal
				// ends back as a circle.
				if (point2 == null) {
					latEnd = latStart;
					lngEnd = lngStart;
				} else {
					latEnd = point2.latitude + "";
					lngEnd = point2.longitude + "";
				}
				String distances = DIS + "";
				try {
					String json = HttpUtil.getSaveSafetyDetail(mContext,
							device.getImei(), token, user, lngStart, latStart,
							lngEnd, latEnd, distances);
					System.out.println("json:" + json);
					BaseBean bean = JsonUtil.BaseJson(json);

					msg.what = SAVE_SAFE;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		};
	}

	/**
	 * Draws a zone returned by the server: it fits the map to both ends, applies the saved radius
	 * to DIS and the radius rows, then draws a circle or a capsule. A capsule also schedules
	 * message 1000, which zooms out for the radius a second later.
	 */
	protected void displayPoint(SafeBean safe) {
		String po1_lat = safe.getLatStart();
		String po2_lat = safe.getLatEnd();
		String po1_lng = safe.getLngStart();
		String po2_lng = safe.getLngEnd();
		LatLng lat_lng_1 = new LatLng(Double.parseDouble(po1_lat),
				Double.parseDouble(po1_lng));
		LatLng lat_lng_2 = new LatLng(Double.parseDouble(po2_lat),
				Double.parseDouble(po2_lng));

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(lat_lng_1);
		builder.include(lat_lng_2);
		LatLngBounds bounds = builder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		mBaiduMap.animateMapStatus(u);

		String dis = safe.getDistances();
		// An empty or "null" radius keeps the current DIS, so the zone is drawn with the starting
		// 200 or the last chosen value.
		if (dis != null && !dis.equals("") && !dis.equals("null")) {
			DIS = Integer.parseInt(dis);
			displayDis(DIS);
		}
		// Compares the raw strings, so the ends count as equal only when the server sends
		// identical text.
		if (po1_lat.equals(po2_lat) && po1_lng.equals(po2_lng)) {
			point1 = lat_lng_1;
			drawaCircle(point1, FIRST_TYPE, DIS);

		} else {
			point1 = lat_lng_1;
			point2 = lat_lng_2;

			if (mBaiduMap != null) {
				if (mBaiduMap.getProjection() != null) {
					Point p1 = mBaiduMap.getProjection().toScreenLocation(
							point1);
					Point p2 = mBaiduMap.getProjection().toScreenLocation(
							point2);

					if ((p2.x - p1.x) * (p2.y - p1.y) > 0) {
						drawaSafePlace(point1, point2);
					} else if ((p2.x - p1.x) * (p2.y - p1.y) < 0) {
						drawaSafePlace_tmp(point1, point2);
					}
					// The one-second wait runs off the handler's thread; the zoom itself runs in
					// mHandler after the bounds animation has started.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(1000);
								Message msg = new Message();
								msg.what = 1000;
								mHandler.sendMessage(msg);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		}
		
		// Runs for both shapes and moves the centre to point1 at once, on top of the bounds
		// animation started above.
		mBaiduMap
		.setMapStatus(MapStatusUpdateFactory
				.newLatLng(point1));

	}

	/**
	 * Shows the check mark for one of the seven preset radii; any other value leaves all marks as
	 * they were.
	 */
	private void displayDis(int dis) {
		if (dis == 200) {
			img_1.setVisibility(View.VISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		} else if (dis == 300) {
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.VISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		} else if (dis == 500) {
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.VISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		} else if (dis == 1000) {
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.VISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		} else if (dis == 1500) {
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.VISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		} else if (dis == 2000) {
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.VISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		} else if (dis == 3000) {
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.map_add_but) {
			try {
				float zoomLevel = mBaiduMap.getMapStatus().zoom;
				// Zooms in by one level, keeping the current zoom if that would pass 19; for
				// example, 18.5 stays 18.5.
				if (zoomLevel + 1 > 19) {
					zoomLevel = zoomLevel;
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
				float zoomLevel = mBaiduMap.getMapStatus().zoom;
				// Zooms out by one level unless that would go below 3; for example, 3.5 stays 3.5.
				if (zoomLevel - 1 < 3) {
					zoomLevel = zoomLevel;
				} else {
					zoomLevel = zoomLevel - 1;
				}
				MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
				mBaiduMap.animateMapStatus(u);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.layout_1) {
			// Radius rows act only in edit mode: each marks its own row, sets DIS and redraws the
			// current points at the new size.
			if (canEditSafe) {
				img_1.setVisibility(View.VISIBLE);
				img_2.setVisibility(View.INVISIBLE);
				img_3.setVisibility(View.INVISIBLE);
				img_4.setVisibility(View.INVISIBLE);
				img_5.setVisibility(View.INVISIBLE);
				img_6.setVisibility(View.INVISIBLE);
				img_7.setVisibility(View.INVISIBLE);
				DIS = 200;
				refreshView();
			}

		} else if (v.getId() == R.id.layout_2) {
			if (canEditSafe) {
				img_1.setVisibility(View.INVISIBLE);
				img_2.setVisibility(View.VISIBLE);
				img_3.setVisibility(View.INVISIBLE);
				img_4.setVisibility(View.INVISIBLE);
				img_5.setVisibility(View.INVISIBLE);
				img_6.setVisibility(View.INVISIBLE);
				img_7.setVisibility(View.INVISIBLE);
				DIS = 300;
				refreshView();
			}

		} else if (v.getId() == R.id.layout_3) {
			if (canEditSafe) {
				img_1.setVisibility(View.INVISIBLE);
				img_2.setVisibility(View.INVISIBLE);
				img_3.setVisibility(View.VISIBLE);
				img_4.setVisibility(View.INVISIBLE);
				img_5.setVisibility(View.INVISIBLE);
				img_6.setVisibility(View.INVISIBLE);
				img_7.setVisibility(View.INVISIBLE);
				DIS = 500;
				refreshView();
			}

		} else if (v.getId() == R.id.layout_4) {
			if (canEditSafe) {
				img_1.setVisibility(View.INVISIBLE);
				img_2.setVisibility(View.INVISIBLE);
				img_3.setVisibility(View.INVISIBLE);
				img_4.setVisibility(View.VISIBLE);
				img_5.setVisibility(View.INVISIBLE);
				img_6.setVisibility(View.INVISIBLE);
				img_7.setVisibility(View.INVISIBLE);
				DIS = 1000;
				refreshView();
			}

		} else if (v.getId() == R.id.layout_5) {
			if (canEditSafe) {
				img_1.setVisibility(View.INVISIBLE);
				img_2.setVisibility(View.INVISIBLE);
				img_3.setVisibility(View.INVISIBLE);
				img_4.setVisibility(View.INVISIBLE);
				img_5.setVisibility(View.VISIBLE);
				img_6.setVisibility(View.INVISIBLE);
				img_7.setVisibility(View.INVISIBLE);
				DIS = 1500;
				refreshView();
			}
		} else if (v.getId() == R.id.layout_6) {
			if (canEditSafe) {
				img_1.setVisibility(View.INVISIBLE);
				img_2.setVisibility(View.INVISIBLE);
				img_3.setVisibility(View.INVISIBLE);
				img_4.setVisibility(View.INVISIBLE);
				img_5.setVisibility(View.INVISIBLE);
				img_6.setVisibility(View.VISIBLE);
				img_7.setVisibility(View.INVISIBLE);
				DIS = 2000;
				refreshView();
			}
		} else if (v.getId() == R.id.layout_7) {
			if (canEditSafe) {
				img_1.setVisibility(View.INVISIBLE);
				img_2.setVisibility(View.INVISIBLE);
				img_3.setVisibility(View.INVISIBLE);
				img_4.setVisibility(View.INVISIBLE);
				img_5.setVisibility(View.INVISIBLE);
				img_6.setVisibility(View.INVISIBLE);
				img_7.setVisibility(View.VISIBLE);
				DIS = 3000;
				refreshView();
			}
		} else if (v.getId() == R.id.edit_safe_but) {
			// Enters edit mode: shows the edit panel, hides the edit button and the text layout,
			// and enables gestures and radius rows.
			if (edit_safe_but.getVisibility() == View.VISIBLE) {
				edit_layout.setVisibility(View.VISIBLE);
				edit_safe_but.setVisibility(View.INVISIBLE);
				safe_word_layout.setVisibility(View.INVISIBLE);
				canEditSafe = true;
			}

		} else if (v.getId() == R.id.clearn_safe_but) {
			// Removes the zone from the map and from point1 and point2 without sending anything.
			mBaiduMap.clear();
			point1 = null;
			point2 = null;
		} else if (v.getId() == R.id.end_edit_safe_but) {
			// Leaves edit mode before saving, so gestures stop while the save thread reads point1
			// and point2.
			if (edit_layout.getVisibility() == View.VISIBLE) {
				edit_safe_but.setVisibility(View.VISIBLE);
				safe_word_layout.setVisibility(View.VISIBLE);
				edit_layout.setVisibility(View.INVISIBLE);
				canEditSafe = false;
				commintSafePlace();
			}

		}
	}

	/**
	 * Redraws the zone after DIS changes: a circle for point1 alone, a capsule for two points, and
	 * nothing when no point is set. As with long presses, two points sharing a screen row or
	 * column draw nothing after the clear.
	 */
	private void refreshView() {
		if (point1 != null || point2 != null) {
			if (point1 != null && point2 == null) {
				mBaiduMap.clear();
				drawaCircle(point1, FIRST_TYPE, DIS);
			} else if (point1 != null && point2 != null) {
				mBaiduMap.clear();
				Point p1 = mBaiduMap.getProjection().toScreenLocation(point1);
				Point p2 = mBaiduMap.getProjection().toScreenLocation(point2);

				if ((p2.x - p1.x) * (p2.y - p1.y) > 0) {
					drawaSafePlace(point1, point2);
				} else if ((p2.x - p1.x) * (p2.y - p1.y) < 0) {
					drawaSafePlace_tmp(point1, point2);
				}
			}
		}
	}

	/**
	 * Stops the periodic location updates started in initData.
	 */
	@Override
	public void onDestroy() {
		// 退出时停止定位
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix updates the location dot with its accuracy radius and a fixed direction of 100;
		 * only the first fix also recentres the map.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		/**
		 * Left empty; POI results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
