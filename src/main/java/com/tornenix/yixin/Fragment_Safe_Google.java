/*
 * Shows one circular safe zone for a device on a map and lets the user fetch, edit and upload it.
 * onCreateView binds the views and, only when a map is available, initData starts GPS updates,
 * registers the map listeners and fetches the saved zone on a worker thread. Worker threads hand
 * their results to mHandler, which draws the zone or shows the outcome on the thread that owns the
 * views. Editing runs in order: the edit button sets canEditSafe, a long press places the centre,
 * the radius rows change DIS and redraw, and the end button uploads the zone. point1 and DIS hold
 * the current zone and are shared by the drawing code, the click handlers and the save thread.
 */
package com.tornenix.yixin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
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

public class Fragment_Safe_Google extends Fragment implements View.OnClickListener{
	
	/**
	 * Stays null when no map can be obtained. onCreateView and onClick check it before doing any
	 * map work, so the screen then shows its views but nothing on them acts.
	 */
	private GoogleMap mGoogleMap;
	private ImageButton map_add_but,map_down_but;
	/**
	 * Icon for the centre marker, built once when the fragment is constructed and reused for every
	 * marker drawn.
	 */
	BitmapDescriptor safe_icon = BitmapDescriptorFactory .fromResource(R.drawable.safe_icon);
	private Context mContext;
	private LocationManager gpsLocationManager;	
	private Marker mMarker;
	private RelativeLayout layout_1,layout_2,layout_3,layout_4,layout_5,layout_6,layout_7;
	private ImageView img_1,img_2,img_3,img_4,img_5,img_6,img_7;
	private Button edit_safe_but,clearn_safe_but,end_edit_safe_but;
	private LinearLayout edit_layout;
	private RelativeLayout safe_word_layout;
	/**
	 * Centre of the zone now shown or being edited; null means no zone. It is set by a long press
	 * or by the server reply in displayPoint, cleared by the clear button or a second long press,
	 * and read off the main thread by the save thread.
	 */
	private LatLng point1;
	/**
	 * Message codes sent by the worker threads and switched on in mHandler; each maps to one
	 * branch of handleMessage.
	 */
	private static final int GET_SAFE = 300;
	private static final int SAVE_SAFE = 600;
	private static final int ERROR = 500;
	/**
	 * Written into the centre marker's snippet so the marker click handler can tell the centre
	 * marker from any other marker.
	 */
	private static final String FIRST_TYPE = "100";
	private static final String SECOND_TYPE = "200";
	/**
	 * Zone radius in metres, as passed to CircleOptions.radius. The seven rows set it to 200, 300,
	 * 500, 1000, 1500, 2000 or 3000, and a server reply can set it to any integer. A value outside
	 * these seven marks no row and leaves the zoom unchanged in drawaCircle.
	 */
	private int DIS = 200;
	private Dialog mDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_safe_google, container,	false);
		// The map fragment is looked up in the fragment manager this fragment belongs to, not in
		// the inflated view. It must therefore already be registered there when onCreateView runs.
		setUpMapIfNeeded();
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
		safe_word_layout = (RelativeLayout) view.findViewById(R.id.safe_word_layout);
		// Only the exact stored string "false" hides the edit button; a missing value or any other
		// string shows it. The edit handler checks that the button is visible, so a hidden button
		// also blocks editing.
		String ifClick = SharepreferenceUtil.get("MaindOfClick", mContext);
		if(ifClick != null && ifClick.equals("false")){
			edit_safe_but.setVisibility(View.GONE);
		}else{
			edit_safe_but.setVisibility(View.VISIBLE);
		}
		// Without map services there is no map, so nothing is set up on it.
		if(mGoogleMap != null){
			initData();
		}
		return view;
	}
	private void setUpMapIfNeeded() {
		// The map object is looked up only once and cached. getMap() can return null when map
		// services are unavailable; the screen then sets up nothing and its buttons do nothing.
		if (mGoogleMap == null) {
			mGoogleMap = ((SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.map)).getMap();
		}
	}
	/**
	 * Created with no looper argument, the handler binds to the looper of the thread that
	 * constructs the fragment. handleMessage therefore runs there, which lets it touch views and
	 * the map after a worker thread posts a result.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply, including ERROR, closes the waiting dialog first. The ERROR case then
			// tells the user that the request failed.
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			switch (msg.what) {
			case GET_SAFE:{
				// A null bean, from a parse that returned nothing, leaves the map as it is and
				// shows no message.
				SafeBean safe = (SafeBean) msg.obj;
				if(safe != null){
					String status = safe.getStatus();
					// Status "0" is treated as success and draws the zone. Any other status string
					// is shown to the user as it stands.
					if(status.equals("0")){
						displayPoint(safe);
					}else {
						ToastUtil.showToast(mContext, status);
					}
				}
			}
			break;
			case SAVE_SAFE:{
				BaseBean baseBean = (BaseBean) msg.obj;
				if(baseBean != null){
					String status_S = baseBean.getStatus();
					if(status_S.equals("0")){
						// Success always gets a long toast, whether or not edit mode is still
						// open.
						Toast.makeText(mContext, mContext.getString(R.string.ui_code_done_succ), Toast.LENGTH_LONG).show();
						// A save started from end_edit_safe_but has already
						// hidden edit_layout, so this branch only runs if edit mode was entered
						// again while the save was in progress.
						if(edit_layout.getVisibility() == View.VISIBLE){
							edit_safe_but.setVisibility(View.VISIBLE);
							safe_word_layout.setVisibility(View.VISIBLE);
							edit_layout.setVisibility(View.INVISIBLE);
							canEditSafe = false;
						}
					}else {
						ToastUtil.showToast(mContext, status_S);
					}
				}
			}
			break;
			case 1000:{
				float zoomLevel = mGoogleMap.getCameraPosition().zoom;
				if(DIS == 200){
				}else if(DIS == 300){
				}else if(DIS == 500){
					if((zoomLevel - 1)<3){
					}else{
						zoomLevel = zoomLevel-1;
					}
				}else if(DIS == 1000){
					if((zoomLevel - 1)<3){
					}else{
						zoomLevel = zoomLevel-1;
					}
				}else if(DIS == 1500){
					if((zoomLevel - 1)<3){
					}else{
						zoomLevel = zoomLevel-1;
					}
				}else if(DIS == 2000){
					if((zoomLevel -2)<3){
					}else{
						zoomLevel = zoomLevel-2;
					}
				}else if(DIS == 3000){
					if((zoomLevel - 2)<3){
					}else{
						zoomLevel = zoomLevel-2;
					}
				}
				mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
				break;
			}
			case ERROR:{
				// The request failed with an exception somewhere in the worker, such as a network
				// error, a parse failure or a missing device record. The user sees a short generic
				// message.
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * True only between the edit button and the end-edit button. It gates the long press, the
	 * marker click and the seven radius rows. The clear button does not check it.
	 */
	private boolean canEditSafe = false;
	/**
	 * Runs only when mGoogleMap is non-null. The listeners are registered before the fetch starts,
	 * so a zone drawn by the reply can already be clicked.
	 */
	private void initData() {
		gpsLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		gpsLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Updates come at most every 2000 ms and after at least 2 m of movement. The listener is
		// removed in onDestroy.
		gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				2000, 2, locationListener);
		mGoogleMap
				.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
					@Override
					public void onMapLongClick(LatLng latLng) {
						if(canEditSafe){
							// A long press toggles the zone. With no centre, it places one at the
							// pressed point and draws it with the current DIS. With a centre, it
							// removes the zone entirely, so moving a zone takes two long presses.
							if(point1 == null){
								point1 = latLng;
								drawaCircle(point1,FIRST_TYPE,DIS);
							}else {
								point1 = null;
								// clear() removes every circle and marker on the map, not just the
								// zone.
								mGoogleMap.clear();
							}
						}
					}
				});
		mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning true consumes the click, so the map's default marker behaviour does
				// not run, even outside edit mode.
				if(canEditSafe){
					// For the centre marker, the map is cleared and the circle redrawn at point1
					// with the current DIS. The redraw also re-applies the zoom table in
					// drawaCircle.
					if(marker.getSnippet().equals(FIRST_TYPE)){
						if(point1 != null){
							mGoogleMap.clear();
							drawaCircle(point1,FIRST_TYPE,DIS);
						}else {
							point1 = null;
							mGoogleMap.clear();
						}
					}
				}
				return true;
			}
		});
		mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }
        });

		// mDialog is assigned before the thread starts, so the handler finds this dialog when the
		// reply arrives and dismisses it if it is showing.
		mDialog = DialogUtil.getWatting(mContext);
		getSafeDetailThread().start();
	}
	private void drawaLine(LatLng la1,LatLng la2) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(la1);
		points.add(la2);
		PolylineOptions ooPolylines = new PolylineOptions().add(la1).add(la2).color(0xAA2A8AE0);
		mGoogleMap.addPolyline(ooPolylines);
	}
	private void drawaArc(LatLng la1,LatLng la2,LatLng la3,LatLng point,String type) {
		MarkerOptions ooA = new MarkerOptions().position(point).icon(safe_icon).anchor(0.5f, 0.5f).draggable(false);
		mMarker = mGoogleMap.addMarker(ooA);
		mMarker.setSnippet(type);
	}

	
	/**
	 * Returns a point mirrored across point1 horizontally: x becomes 2*x_1 - x_t and y stays y_t.
	 * For example, mPoint (10,5) and point1 (4,0) give (-2,5). point2 is not used.
	 */
	private Point getPoint1_2(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y = point1.y;
		int x = point2.x;
		int y1 = point2.y;
		
		
		int y2 = y_t;
		int x1 = x_1 - (x_t-x_1);
		Point point = new Point(x1, y2);
		
		return point;
	}
	/**
	 * Mirrors mPoint through point1 on both axes. For example, (10,5) about (4,0) gives (-2,-5).
	 */
	private Point getPoint1_3(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y_1 = point1.y;
		int x = point2.x;
		int y = point2.y;
		
		
		int y1 = y_1+(y_1-y_t);
		int x1 = x_1 - (x_t-x_1);
		Point point = new Point(x1, y1);
		
		return point;
	}
	/**
	 * Applies the offset of mPoint from point1, with its y sign taken as y_1 - y_t, to point2.
	 * For example, mPoint (10,5), point1 (4,0) and point2 (0,0) give (6,5).
	 */
	private Point getPoint2_1(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y_1 = point1.y;
		int x_2 = point2.x;
		int y_2 = point2.y;
		
		int line_x = x_t-x_1;
		int line_y = y_1-y_t;
		
		int x = line_x + x_2;
		int y = y_2 - line_y;
		
		Point point = new Point(x, y);
		
		return point;
	}
	private Point getPoint2_2(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y_1 = point1.y;
		int x_2 = point2.x;
		int y_2 = point2.y;
		
		int line_x = x_t-x_1;
		int line_y = y_1-y_t;
		
		int x = line_x + x_2;
		int y = line_y + y_2;
		
		Point point = new Point(x, y);
		
		return point;
	}
	private Point getPoint2_3(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y_1 = point1.y;
		int x_2 = point2.x;
		int y_2 = point2.y;
		
		int line_x = x_t-x_1;
		int line_y = y_1-y_t;
		
		int x = x_2-line_x;
		int y = line_y + y_2;
		
		Point point = new Point(x, y);
		
		return point;
	}
	
	
	
	private Point getPoint1_2_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y = point1.y;
		int x = point2.x;
		int y1 = point2.y;
		
		
		int y2 = y_t;
		int x1 = x_1 - (x_t-x_1);
		Point point = new Point(x1, y2);
		
		return point;
	}
	private Point getPoint1_3_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y_1 = point1.y;
		int x = point2.x;
		int y = point2.y;
		
		
		int y1 = y_1+(y_1-y_t);
		int x1 = x_1 - (x_t-x_1);
		Point point = new Point(x1, y1);
		
		return point;
	}
	private Point getPoint2_1_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y_1 = point1.y;
		int x_2 = point2.x;
		int y_2 = point2.y;
		
		int line_x = x_t-x_1;
		int line_y = y_1-y_t;
		
		int x = x_2 + line_x;
		int y = y_2 - line_y;
		
		Point point = new Point(x, y);
		
		return point;
	}
	private Point getPoint2_2_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y_1 = point1.y;
		int x_2 = point2.x;
		int y_2 = point2.y;
		
		int line_x = x_t-x_1;
		int line_y = y_1-y_t;
		
		int x = line_x + x_2;
		int y = line_y + y_2;
		
		Point point = new Point(x, y);
		
		return point;
	}
	private Point getPoint2_3_tmp(Point mPoint, Point point1, Point point2) {
		int x_t = mPoint.x;
		int y_t = mPoint.y;
		int x_1 = point1.x;
		int y_1 = point1.y;
		int x_2 = point2.x;
		int y_2 = point2.y;
		
		int line_x = x_t-x_1;
		int line_y = y_1-y_t;
		
		int x = x_2-line_x;
		int y = line_y + y_2;
		
		Point point = new Point(x, y);
		
		return point;
	}
	/**
	 * Adds the circle and its centre marker without clearing the map, so callers that replace a
	 * zone clear it first. fillColor 0 leaves the inside transparent. The zoom is chosen from DIS
	 * rather than the dis argument: 200, 300 or 500 give 17, 1000 gives 16, and 1500, 2000 or 3000
	 * give 15. For example, DIS 1000 animates to zoom 16, while DIS 750 keeps whatever zoom the
	 * camera already had.
	 */
	protected void drawaCircle(LatLng point,String type,int dis) {
		CircleOptions ooCircle = new CircleOptions().fillColor(0).center(point).strokeWidth(4).strokeColor(0xAA2A8AE0).radius(dis);
		mGoogleMap.addCircle(ooCircle);
		MarkerOptions ooA = new MarkerOptions().position(point).icon(safe_icon).anchor(0.5f, 0.5f).draggable(false);
		Marker marker = mGoogleMap.addMarker(ooA);
		// The snippet carries the type so onMarkerClick can recognise this marker later.
		marker.setSnippet(type);
		float zoomLevel = mGoogleMap.getCameraPosition().zoom;
		if(DIS == 200){
			zoomLevel = 17;
		}else if(DIS == 300){
			zoomLevel = 17;
		}else if(DIS == 500){
			zoomLevel = 17;
		}else if(DIS == 1000){
			zoomLevel = 16;
		}else if(DIS == 1500){
			zoomLevel = 15;
		}else if(DIS == 2000){
			zoomLevel = 15;
		}else if(DIS == 3000){
			zoomLevel = 15;
		}
		mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
	}
	
	/**
	 * Uploads only while the fragment is not hidden. Without a centre it shows a toast asking the
	 * user to create a zone instead of sending anything.
	 */
	public void commintSafePlace(){
		if(!isHidden()){
			if(point1 != null){
				mDialog = DialogUtil.getWatting(mContext);
				getSaveSafeThread().start();
			}else {
				Toast.makeText(mContext, getString(R.string.code_safe_create), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Returns an unstarted thread, which the caller must start. Any exception in reading the
	 * stored device, the request, the parse or the sleep ends in the ERROR message, so the dialog
	 * is always dismissed.
	 */
	public Thread getSafeDetailThread(){
		Thread thread = new Thread(){
			public void run() {
				super.run();
				Message msg = new Message();
				DeviceBean device = (DeviceBean) SharepreferenceUtil.getObject(mContext);
				String accessToken = SharepreferenceUtil.getUserAccessToken(mContext);
				String phoneNumber = SharepreferenceUtil.getUserPhone(mContext);
				try {
					String json = HttpUtil.getSafetyDetail(mContext,device.getImei(),
							accessToken,phoneNumber);
					System.out.println("json:"+json);
					SafeBean safeBean = JsonUtil.SafeBeanJson(json);
					// The reply is posted about 3 seconds after parsing, so the waiting dialog
					// stays up at least that long on every successful fetch.
					Thread.sleep(3000);
					msg.what = GET_SAFE;
					msg.obj = safeBean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			};
		};
		return thread;
	}
	
	/**
	 * Reads point1 and DIS on the worker thread at the time it runs, not when it is created. Start
	 * and end are the same centre because the zone is a circle. For example, point1 at latitude
	 * 22.5 and longitude 113.9 with DIS 500 sends lngStart and lngEnd "113.9", latStart and latEnd
	 * "22.5", and distances "500".
	 */
	public Thread getSaveSafeThread(){
		Thread thread = new Thread(){
			public void run() {
				super.run();
				Message msg = new Message();
				DeviceBean device = (DeviceBean) SharepreferenceUtil.getObject(mContext);
				String accessToken = SharepreferenceUtil.getUserAccessToken(mContext);
				String phoneNumber = SharepreferenceUtil.getUserPhone(mContext);
				String lngStart = point1.longitude+"";
				String latStart = point1.latitude+"";
				String latEnd = latStart;
				String lngEnd = lngStart;
				String distances = DIS+"";
				try {
					String json = HttpUtil.getSaveSafetyDetail(mContext,device.getImei(),
							accessToken,phoneNumber,
							lngStart,latStart,lngEnd,latEnd,distances);
					System.out.println("json:"+json);
					BaseBean mBaseBean = JsonUtil.BaseJson(json);
					msg.what = SAVE_SAFE;
					msg.obj = mBaseBean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			};
		};
		return thread;
	}

	/**
	 * The camera is first fitted to the box spanning the start and end points with 5 pixels of
	 * padding. DIS and the row mark are updated before any drawing, so the circle uses the
	 * server's radius.
	 */
	protected void displayPoint(SafeBean safe) {
		String po1_lat = safe.getLatStart();
		String po2_lat = safe.getLatEnd();
		String po1_lng = safe.getLngStart();
		String po2_lng = safe.getLngEnd();
		LatLng lat_lng_1 = new LatLng(Double.parseDouble(po1_lat), Double.parseDouble(po1_lng));
		LatLng lat_lng_2 = new LatLng(Double.parseDouble(po2_lat), Double.parseDouble(po2_lng));
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(lat_lng_1);
		builder.include(lat_lng_2);
		LatLngBounds bounds = builder.build();
		mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
		
		String dis = safe.getDistances();
		// A null, empty or literal "null" distance keeps the current DIS and row mark.
		if(dis != null && !dis.equals("") && !dis.equals("null")){
			DIS = Integer.parseInt(dis);
			displayDis(DIS);
		}
		// A zone is drawn only when the start and end coordinates match as strings, so "22.5" and
		// "22.50" count as different and draw nothing. In that case point1 stays as it was, and
		// the moveCamera below runs only when point1 holds a centre.
		if(po1_lat.equals(po2_lat) && po1_lng.equals(po2_lng)){
			point1 = lat_lng_1;
			drawaCircle(point1, FIRST_TYPE,DIS);
		}
		if(point1 != null){
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(point1));
		}
	}
	/**
	 * Marks only the row whose radius equals dis and hides the other six marks. A value outside
	 * the seven radii leaves every mark as it was.
	 */
	private void displayDis(int dis){
		if(dis == 200){
			img_1.setVisibility(View.VISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		}else if(dis == 300){
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.VISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		}else if(dis == 500){
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.VISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		}else if(dis == 1000){
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.VISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		}else if(dis == 1500){
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.VISIBLE);
			img_6.setVisibility(View.INVISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		}else if(dis == 2000){
			img_1.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_5.setVisibility(View.INVISIBLE);
			img_6.setVisibility(View.VISIBLE);
			img_7.setVisibility(View.INVISIBLE);
		}else if(dis == 3000){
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
		// Without a map no button acts, including the edit and radius controls.
		if(mGoogleMap == null){
			return;
		}
		if(v.getId()==R.id.map_add_but){
			try {
				float zoomLevel = mGoogleMap.getCameraPosition().zoom;
				// Zoom in adds 1 only if the result stays at or below 19. For example, 18.5 would
				// become 19.5, so the zoom stays 18.5 and the same level is animated to.
				if((zoomLevel + 1)>19){
				}else{
					zoomLevel = zoomLevel+1;
				}
				mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}else if(v.getId()==R.id.map_down_but){
			try {
				float zoomLevel = mGoogleMap.getCameraPosition().zoom;
				// Zoom out subtracts 1 only if the result stays at or above 3. For example, 3.5
				// would become 2.5, so it stays 3.5.
				if((zoomLevel - 1)<3){
				}else{
					zoomLevel = zoomLevel-1;
				}
				mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else if(v.getId()==R.id.layout_1){
			// Each of the seven rows, only in edit mode, moves the mark to itself, sets DIS to its
			// radius (rows 1 to 7 give 200, 300, 500, 1000, 1500, 2000 and 3000) and redraws the
			// zone if a centre exists.
			if(canEditSafe){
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
		}else if(v.getId()==R.id.layout_2){
			if(canEditSafe){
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
		}else if(v.getId()==R.id.layout_3){
			if(canEditSafe){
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
		}else if(v.getId()==R.id.layout_4){
			if(canEditSafe){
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
		}else if(v.getId()==R.id.layout_5){
			if(canEditSafe){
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
		}else if(v.getId()==R.id.layout_6){
			if(canEditSafe){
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
		}else if(v.getId()==R.id.layout_7){
			if(canEditSafe){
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
		}else if(v.getId()==R.id.edit_safe_but){
			// Entering edit mode hides the edit button and safe_word_layout and shows the editing
			// controls.
			if(edit_safe_but.getVisibility() == View.VISIBLE){
				edit_layout.setVisibility(View.VISIBLE);
				edit_safe_but.setVisibility(View.INVISIBLE);
				safe_word_layout.setVisibility(View.INVISIBLE);
				canEditSafe = true;
			}
		}else if(v.getId()==R.id.clearn_safe_but){
			// Clearing is local only; the server keeps its zone until the next upload.
			mGoogleMap.clear();
			point1 = null;
		}else if(v.getId()==R.id.end_edit_safe_but){
			// Leaves edit mode and uploads only if the editing controls are showing. Leaving edit
			// mode first means the save reply usually finds edit_layout hidden.
			if(edit_layout.getVisibility() == View.VISIBLE){
				edit_safe_but.setVisibility(View.VISIBLE);
				safe_word_layout.setVisibility(View.VISIBLE);
				edit_layout.setVisibility(View.INVISIBLE);
				canEditSafe = false;
				commintSafePlace();
			}
		}
	}
	/**
	 * With no centre nothing is drawn. The new DIS is still kept for the next long press.
	 */
	private void refreshView() {
		if(point1 != null){
			if(point1 != null){
				mGoogleMap.clear();
				drawaCircle(point1, FIRST_TYPE,DIS);
			}
		}
	}


	@Override
	public void onDestroy() {
		// gpsLocationManager is set only in initData, so it is null when no map was available and
		// there is nothing to remove.
		if(gpsLocationManager != null){
			gpsLocationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * Only the first non-null fix moves the camera, by centring on it without changing zoom. Later
	 * fixes are ignored, and a later displayPoint can move the camera again.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {
				if (isFirstLoc) {
					isFirstLoc = false;
					// 第一次收到定位信息，将定位到的位置显示在地图中央
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
				}
			}
		}
		public void onProviderDisabled(String provider) {
		}
		public void onProviderEnabled(String provider) {
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
}
