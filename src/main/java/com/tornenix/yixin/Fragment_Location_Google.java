/*
 * Shows a watch device's latest position and its daily track on a Google Map inside a support
 * Fragment. Network requests run on worker threads that post a Message to mHandler, which closes
 * the waiting dialog and then, on the handler's thread, draws markers, polylines and toasts
 * according to the message code. A live fetch places one device marker and resolves its street
 * address on a separate geocoder thread. A history fetch keeps one point per hour, or the points
 * of a chosen hour range, and replays them: a playback thread writes the shared field after and
 * sleeps 500 ms per point, while the handler joins befor to after with a line segment. The flags
 * isCanDraw and drawRun end a playback, and static flags set by the date and child-selection
 * screens trigger refreshes in onResume and onHiddenChanged.
 */
package com.tornenix.yixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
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

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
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

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 谷歌地图界面
 */
public class Fragment_Location_Google extends Fragment implements OnClickListener,
	WheelCallBack {
	/**
	 * Set to the hosting activity in onCreateView; worker threads also read it for preferences and
	 * requests.
	 */
	private Context mContext;
	/**
	 * Message codes handled by mHandler. HISTORY_TYPE and SING_TYPE are never sent as messages;
	 * initOverlay uses them to choose the marker style.
	 */
	private static final int ERROR = 100;
	private static final int SING_GPS = 101;
	private static final int HISTORY = 102;
	private static final int HISTORY_TYPE = 103;
	private static final int SING_TYPE = 105;
	/**
	 * Playback steps: FISRT_HISTORY places the first point, AFTER_HISTORY adds a segment from
	 * befor to after, and LAST_HISTORY places the final point. arg1 carries the point index, and
	 * arg2 is -1 on the last point.
	 */
	private static final int FISRT_HISTORY = 106;
	private static final int AFTER_HISTORY = 107;
	private static final int LAST_HISTORY = 108;

	private View contentView;
	private ImageButton clock_but;

	private ImageButton phone_call_but;
	private RelativeLayout history_clock_layout;
	private ImageView down_corn_img;
	private RelativeLayout time_date_layout;
	private TextView mouth_txt;
	private TextView day_txt;
	
	/**
	 * Shows the geocoded address of the live position; the geocoder thread updates it through a
	 * post to mHandler.
	 */
	private TextView address_txt;
	/**
	 * The waiting dialog is replaced each time a fetch starts, and mHandler dismisses it on every
	 * message it handles.
	 */
	private Dialog mDialog;
	private RelativeLayout choose_hour_layout;
	private ImageButton map_add_but;
	private ImageButton map_down_but;
	/**
	 * Pause and start icons are always set to opposite visibility, so only one of the two shows at
	 * a time.
	 */
	private ImageView pause_img_but;
	
	/**
	 * Hold hour numbers as text: start holds 0 to 23 and end holds 1 to 24. The start button's
	 * click handler parses both with Integer.parseInt.
	 */
	private Button start_time_choost_but;
	private Button end_time_choost_but;
	private ImageView start_img_but;
	/**
	 * The chooser or call dialog opened most recently; its confirm and cancel listeners dismiss
	 * this reference.
	 */
	private MyDialog myDialog;
	
	
	/**
	 * Points of the current playback. History markers are titled with an index into this list, and
	 * the marker click handler looks the point up by that index.
	 */
	private List<HistorySingBean> drawhList;
	/**
	 * Previous and current playback point. The playback thread writes after and then posts a step;
	 * the handler reads both fields and moves after into befor.
	 */
	private HistorySingBean befor=null;
	private HistorySingBean after=null;
	/**
	 * Last history response. The start button replays its list for the chosen hour range.
	 */
	private GpsHistoryBean hBean=null;
	/**
	 * Last live response. It supplies the device icon, the info window and the phone number for
	 * the call button.
	 */
	private SingGpsBean sing=null;
    private Geocoder mSearch = null; // 地址查询
    /**
     * Address text of the live position, set only when it still belongs to the current sing.
     */
    private String singAddress="";
    
    /**
     * Last value passed to onHiddenChanged. onResume refreshes only while this is false.
     */
    private boolean hidden;
    /**
     * Formats the day string sent with a history request.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * IMEI of the last live fetch started by getLocation. When the stored device's IMEI differs
     * from it, another live fetch starts.
     */
    private String IMEI_REFRESH="";
	/**
	 * True while a playback runs. Each loop step checks it, pause clears it, and the clock button
	 * is ignored while it is set.
	 */
	private boolean isCanDraw=false;
	// Counts playback runs; a playback thread stops once a newer run has started.
	private volatile int drawRun=0;
	/**
	 * Parses a point's uptime so that getHours can bucket the point by hour.
	 */
	private SimpleDateFormat backFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Handler() binds to the looper of the thread that builds the fragment. Messages from worker
	 * threads are therefore handled there, where views and the map may be touched.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so every message closes a showing wait dialog, including
			// playback steps.
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			switch (msg.what) {
			case SING_GPS:
				sing=(SingGpsBean) msg.obj;
				if(sing!=null){
					// Status "0" is success. "99" clears the map and toasts the status; any other
					// status only toasts it and leaves the map as it is.
					if(sing.getStatus().equals("0")){
						// Clearing removes the previous device marker, history markers and lines
						// before the new marker is placed.
						mGoogleMap.clear();
							LatLng llA = new LatLng(Float.valueOf(sing.getLat()),Float.valueOf(sing.getLng()));
							// The geocoder may block on the network, so it runs on its own thread and
							// posts the address back; an address for a position no longer shown is dropped.
							final SingGpsBean located=sing;
							new Thread(){
								public void run() {
							List<Address> addresses = null;
	                        try {
	                            // Asks for at most one result. A NumberFormatException or
	                            // IOException leaves addresses null, so the address text stays
	                            // unchanged.
	                            addresses = mSearch.getFromLocation(Float.valueOf(located.getLat()), Float.valueOf(located.getLng()), 1);
	                        } catch (NumberFormatException e) {
	                            e.printStackTrace();
	                        } catch (IOException e) {
	                            e.printStackTrace();
	                        }
	                        
	                        if(addresses!=null&&addresses.size()>0){
	                        	// Only the first address line of the first result is shown.
	                        	final String address=addresses.get(0).getAddressLine(0);
	                        	mHandler.post(new Runnable() {
	                        		public void run() {
	                        			if(sing==located){
	                        				singAddress=address;
	                        				address_txt.setText(singAddress);
	                        			}
	                        		}
	                        	});
	                        }
								}
							}.start();
							// Runs at once and does not wait for the address, so the marker
							// appears before the address text.
							refreshUI(sing);
					}else if(sing.getStatus().equals("99")){
						ToastUtil.showToast(mContext, sing.getStatus());
						mGoogleMap.clear();
					}else {
						ToastUtil.showToast(mContext, sing.getStatus());
					}
				}
				break;
			case ERROR:
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			case HISTORY:
				// Every response code other than "0" is shown as a toast and leaves the map
				// untouched.
				hBean=(GpsHistoryBean) msg.obj;
				if(hBean!=null){
					if(hBean.getStatus().equals("0")){
							// Set before drawing because the playback loop in drawHistoryFirstLine
							// runs only while this flag is true.
							isCanDraw=true;
							drawHistoryFirstLine(hBean.getList());
						
					}else {
						ToastUtil.showToast(mContext, hBean.getStatus());
					}
				}
				break;
			case FISRT_HISTORY:
				// The first point gets title "0" and becomes befor, so the next AFTER_HISTORY has
				// a start for its segment.
				initOverlay(Double.parseDouble(after.getLat()), Double.parseDouble(after.getLng()), HISTORY_TYPE,0);
				befor=after;
				if(msg.arg2==-1){
					isCanDraw=false;
					start_img_but.setVisibility(View.VISIBLE);
					pause_img_but.setVisibility(View.INVISIBLE);
				}
				break;
			case AFTER_HISTORY:
				int index=msg.arg1;
				// Both points are read when the message is handled. The thread sleeps 500 ms after
				// each write to after, so after normally still holds this step's point.
				LatLng p1 = new LatLng(Double.parseDouble(befor.getLat()), Double.parseDouble(befor.getLng()));
				LatLng p2 = new LatLng(Double.parseDouble(after.getLat()), Double.parseDouble(after.getLng()));
				// Each step adds one two-point segment, so the track builds up as separate
				// polylines.
				PolylineOptions ooPolylines = new PolylineOptions().add(p1).add(p2).color(Color.rgb(0x92, 0xc1, 0x78));
				mGoogleMap.addPolyline(ooPolylines);//画路线
				// The marker's title is arg1, the point's index in drawhList, which the marker
				// click handler reads back.
				initOverlay(Double.parseDouble(after.getLat()), Double.parseDouble(after.getLng()), HISTORY_TYPE,index);
				befor=after;
				if(msg.arg2==-1){
					isCanDraw=false;
					start_img_but.setVisibility(View.VISIBLE);
					pause_img_but.setVisibility(View.INVISIBLE);
				}
				break;
			// The final point uses the SING_TYPE icon, so this reads sing's device type and
			// gender; without a live device loaded it keeps the history icon.
			case LAST_HISTORY:
				// arg1 holds the last index: 0 for a one-point list, 4 for five points.
				int index2=msg.arg1;
				// A one-point list has no FISRT_HISTORY before it, so befor may be null or left
				// from an earlier track: the line is drawn only from an earlier point of this run.
				if(index2>0){
					LatLng p11 = new LatLng(Double.parseDouble(befor.getLat()), Double.parseDouble(befor.getLng()));
					LatLng p22 = new LatLng(Double.parseDouble(after.getLat()), Double.parseDouble(after.getLng()));
					PolylineOptions ooPolylines2 = new PolylineOptions().add(p11).add(p22).color(Color.rgb(0x92, 0xc1, 0x78));
					mGoogleMap.addPolyline(ooPolylines2);//画路线
				}
				initOverlay(Double.parseDouble(after.getLat()), Double.parseDouble(after.getLng()), sing!=null&&sing.getDevice()!=null?SING_TYPE:HISTORY_TYPE,index2);
				// The last step also moves after into befor, as the other steps do.
				befor=after;
				// LAST_HISTORY always carries arg2 -1, so the final point restores the start icon
				// and clears isCanDraw, and playback can then be started again.
				if(msg.arg2==-1){
					isCanDraw=false;
					start_img_but.setVisibility(View.VISIBLE);
					pause_img_but.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * IMEI of the child shown on the map. The live-fetch threads write it, and getGpsHistory uses
	 * it for the history request.
	 */
	public String getChangeImei() {
		return changeImei;
	}
	public void setChangeImei(String changeImei) {
		this.changeImei = changeImei;
	}
	private String changeImei;
	
	
	/**
	 * Views are looked up before initData because initData writes the date texts. The live fetch
	 * it starts is handled on this thread only after this method returns, by which time
	 * setUpMapIfNeeded has set mGoogleMap.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		// The geocoder is created per view, and the live-address thread uses it.
		mSearch = new Geocoder(mContext);
		contentView=inflater.inflate(R.layout.fragment_location_temp_google, container,false);
		
		clock_but=(ImageButton) contentView.findViewById(R.id.clock_but);
		phone_call_but=(ImageButton) contentView.findViewById(R.id.phone_call_but);
		phone_call_but.setOnClickListener(this);
		
		history_clock_layout=(RelativeLayout) contentView.findViewById(R.id.history_clock_layout);
		down_corn_img=(ImageView) contentView.findViewById(R.id.down_corn_img);
		time_date_layout=(RelativeLayout) contentView.findViewById(R.id.time_date_layout);
		mouth_txt=(TextView) contentView.findViewById(R.id.mouth_txt);
		day_txt=(TextView) contentView.findViewById(R.id.day_txt);
		time_date_layout.setOnClickListener(this);
		
		clock_but.setOnClickListener(this);
		address_txt=(TextView) contentView.findViewById(R.id.address_txt);

		map_add_but=(ImageButton) contentView.findViewById(R.id.map_add_but);
		map_down_but=(ImageButton) contentView.findViewById(R.id.map_down_but);
		map_add_but.setOnClickListener(this);
		map_down_but.setOnClickListener(this);
		
		pause_img_but=(ImageView) contentView.findViewById(R.id.pause_img_but);
		start_time_choost_but=(Button) contentView.findViewById(R.id.start_time_choost_but);
		end_time_choost_but=(Button) contentView.findViewById(R.id.end_time_choost_but);
		pause_img_but.setOnClickListener(this);
		start_time_choost_but.setOnClickListener(this);
		end_time_choost_but.setOnClickListener(this);
		
		start_img_but=(ImageView) contentView.findViewById(R.id.start_img_but);
		start_img_but.setOnClickListener(this);
		choose_hour_layout=(RelativeLayout) contentView.findViewById(R.id.choose_hour_layout);
		initData();
		setUpMapIfNeeded();
		return contentView;
	}
    /**
     * Looks up the SupportMapFragment with id map and keeps its map. Later calls keep the existing
     * map.
     */
    private void setUpMapIfNeeded() {
        //使用getMap()获取地图
        if (mGoogleMap == null) {
        	mGoogleMap = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        }
    }
	/**
	 * MapsInitializer runs first because BitmapDescriptorFactory needs the Maps library to be
	 * initialised. The icons loaded here are reused for every marker.
	 */
	private void initData() {
		try {
			MapsInitializer.initialize(mContext);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		fire_men=BitmapDescriptorFactory.fromResource(
				R.drawable.fire_icon_men);
		fire_femel=BitmapDescriptorFactory.fromResource(
				R.drawable.fire_icon_w);
		man_type_1=BitmapDescriptorFactory.fromResource(
				R.drawable.man_type_1);
		femel_type_1=BitmapDescriptorFactory.fromResource(
				R.drawable.femel_type_1);
		man_type_3=BitmapDescriptorFactory.fromResource(
				R.drawable.man_type_3);
		femel_type_3=BitmapDescriptorFactory.fromResource(
				R.drawable.femel_type_3);
		man_type_4=BitmapDescriptorFactory.fromResource(
				R.drawable.man_type_4);
		femel_type_4=BitmapDescriptorFactory.fromResource(
				R.drawable.femel_type_4);
		hisrory=BitmapDescriptorFactory.fromResource(
				R.drawable.history_point_icon);
		// On start the date texts show today.
		Date mDate=new Date(System.currentTimeMillis());
		displayDate(mDate);
		mDialog=DialogUtil.getWatting(mContext);
		// Set here as well, so the onResume that follows does not start a second fetch.
		IMEI_REFRESH=getFirstImei();
		getLocation().start();
	}
	

	/**
	 * Date.getMonth counts from 0, so January, with index 0, is shown as 1 followed by the month
	 * suffix; getDate is the day of the month.
	 */
	private void displayDate(Date mDate) {
		mouth_txt.setText(mDate.getMonth()+1+getString(R.string.code_month));
		day_txt.setText(mDate.getDate()+getString(R.string.code_day));
	}
	/**
	 * Uses the same refresh rules as onResume. A new date takes precedence over a child change,
	 * each static flag is cleared when read so it acts once, and the IMEI check runs on its own
	 * after both.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden=hidden;
			// When refData is empty the flag is still cleared, but no history is fetched.
			if(!hidden&&SelectedDateActivity.isNeedRef){
				SelectedDateActivity.isNeedRef=false;
				if(!SelectedDateActivity.refData.equals("")){
					displayDate(SelectedDateActivity.refDataValue);
					mDialog=DialogUtil.getWatting(mContext);
					getGpsHistory(SelectedDateActivity.refData).start();
				}
			}else if(!hidden&&ChangeChildrenActivity.NEED_REFRESH){
				ChangeChildrenActivity.NEED_REFRESH=false;
				if(!ChangeChildrenActivity.imei.equals("")){
					mDialog=DialogUtil.getWatting(mContext);
					getLocationFromChange(ChangeChildrenActivity.imei).start();
				}
			}
			if(!hidden){
				DeviceBean device = (DeviceBean) SharepreferenceUtil.getObject(mContext);
				// Refetches only when the stored device's IMEI differs from the last live fetch.
				// getLocation updates IMEI_REFRESH, so showing the fragment again does not repeat
				// the request.
				if(device!=null&&device.getImei()!=null&&!device.getImei().equals(IMEI_REFRESH)){
					mDialog=DialogUtil.getWatting(mContext);
					getLocation().start();
				}
			}
	}
	
	/**
	 * Dispatches on the id of the clicked view.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.clock_but){
			// While a playback runs, the clock button does nothing, so the hour chooser and the
			// mode stay fixed.
			if(!isCanDraw){
				// The hour chooser toggles on its own, separately from the date bar below.
				if(choose_hour_layout.getVisibility()==View.INVISIBLE){
					choose_hour_layout.setVisibility(View.VISIBLE);
				}else {
					choose_hour_layout.setVisibility(View.INVISIBLE);
				}
					// A hidden date bar means live mode, so the click switches to today's history.
					// Otherwise it hides the bar and goes back to the live position.
					if (time_date_layout.getVisibility() == View.GONE) {
						time_date_layout.setVisibility(View.VISIBLE);
						mDialog=DialogUtil.getWatting(mContext);
						String data=format.format(new Date(System.currentTimeMillis()));
						getGpsHistory(data).start();
					} else {
						time_date_layout.setVisibility(View.GONE);
						// 实时定位
						mGoogleMap.clear();
						mDialog=DialogUtil.getWatting(mContext);
						getLocation().start();
					}
				}
		}else if(v.getId()==R.id.time_date_layout){
			// The date screen reports back through static fields that onResume and onHiddenChanged
			// read.
			Intent intent=new Intent(mContext, SelectedDateActivity.class);
			mContext.startActivity(intent);
		}else if(v.getId()==R.id.map_add_but){
			// Zooms in one level unless that would pass 19. At 18.5, 19.5 is over the limit, so
			// the camera animates to 18.5 and stays there.
			float zoomLevel;
			try {
				zoomLevel = mGoogleMap.getCameraPosition().zoom;
				if(zoomLevel+1>19){
					
				}else {
					zoomLevel=zoomLevel+1;
				}
				mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else if(v.getId()==R.id.map_down_but){
			// Zooms out one level unless that would go below 3. At 3.5, the result would be 2.5,
			// so the zoom stays at 3.5.
			float zoomLevel;
			try {
				zoomLevel = mGoogleMap.getCameraPosition().zoom;
				if(zoomLevel-1<3){
					
				}else {
					zoomLevel=zoomLevel-1;
				}
				mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else if(v.getId()==R.id.phone_call_but){
			// Opens the call dialog only after a live response that includes a device. The dialog
			// is kept in myDialog so the call listener can dismiss it.
			if(sing!=null&&sing.getDevice()!=null){
				myDialog=getCallPhoneDialog(sing.getDevice().getPhone());
			}
		}else if(v.getId()==R.id.pause_img_but){
			// Clearing the flag ends the playback loop at its next check, after its current sleep
			// of up to 500 ms. A step already posted is still drawn.
			isCanDraw=false;
			start_img_but.setVisibility(View.VISIBLE);
			pause_img_but.setVisibility(View.INVISIBLE);
		}else if(v.getId()==R.id.start_img_but){
			// Nothing happens without a loaded history list or while a playback runs.
			if(hBean!=null&&hBean.getList()!=null&&!isCanDraw){
				// An empty field is caught here. Each text is then parsed as an int.
				if(start_time_choost_but.getText().toString().equals("")||end_time_choost_but.getText().toString().equals("")){
					Toast.makeText(mContext, "请确保时间不为空", Toast.LENGTH_LONG).show();
				}else {
					// The end hour is exclusive: start 8 and end 10 replay points from hours 8 and
					// 9.
					int start=Integer.parseInt(start_time_choost_but.getText().toString());
					int end=Integer.parseInt(end_time_choost_but.getText().toString());
					start_img_but.setVisibility(View.INVISIBLE);
					pause_img_but.setVisibility(View.VISIBLE);
					// Set before drawing because the playback loop runs only while it is true.
					isCanDraw=true;
					drawHistoryLineStarEndTime(hBean.getList(),start,end);
				}
			}
		}else if(v.getId()==R.id.start_time_choost_but){
			// 24 options, "0:00" to "23:00"; the chosen index equals the start hour.
			List<String> listPlace = new ArrayList<String>();
			for (int i = 0; i < 24; i++) {
				listPlace.add(i+":00");
			}
			// Type 0 tells getCallBack that wheel moves belong to the start hour.
			myDialog=getTypeChooseDialog(listPlace,getOnClickListenerTransportMode(),0);
		}else if(v.getId()==R.id.end_time_choost_but){
			// 24 options, "1:00" to "24:00"; index 0 stands for hour 1.
			List<String> listPlace = new ArrayList<String>();
			for (int i = 1; i <=24; i++) {
				listPlace.add(i+":00");
			}
			// Type 1 tells getCallBack that wheel moves belong to the end hour.
			myDialog=getTypeChooseDialog(listPlace,getOnClickListenerEnd(),1);
		}
	}
	
	/**
	 * Passes this fragment as the WheelCallBack, so getCallBack receives wheel changes with the
	 * given type. click confirms the choice, and the no-choose listener cancels.
	 */
	public MyDialog getTypeChooseDialog(List<String> list, OnClickListener click,int type) {
		return ShowDialog.getInstance().chooseDialog(mContext, click, list, this,type,
				getString(R.string.ui_code_choose),
				getOnClickListenerNoChoose());
	}
	/**
	 * Confirm listener for the start hour. A choice id of -1, meaning nothing chosen, sets start
	 * to "0".
	 */
	public OnClickListener getOnClickListenerTransportMode() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int chooseId = ShowDialog.getInstance().getChooseMediaId();
				if (-1 == chooseId) {
					myDialog.dismiss();
					start_time_choost_but.setText(0+"");
				} else {
					// The start list begins at "0:00", so the chosen index is the hour.
					start_time_choost_but.setText(String.valueOf(chooseId));
					myDialog.dismiss();
				}
			}
		};
		return listener;
	}
	/**
	 * Confirm listener for the end hour. The index is shifted by one: index 0 gives "1" and index
	 * 23 gives "24". A choice id of -1 sets "0".
	 */
	public OnClickListener getOnClickListenerEnd() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int chooseId = ShowDialog.getInstance().getChooseMediaId();
				if (-1 == chooseId) {
					myDialog.dismiss();
					end_time_choost_but.setText(0+"");
				} else {
					int end=chooseId+1;
					end_time_choost_but.setText(String.valueOf(end));
					myDialog.dismiss();
				}
			}
		};
		return listener;
	}
	/**
	 * Cancel listener; it dismisses myDialog only if it exists and is showing.
	 */
	public OnClickListener getOnClickListenerNoChoose() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myDialog != null) {
					if (myDialog.isShowing()) {
						myDialog.dismiss();
					}
				}
			}
		};
		return listener;
	}
	
	/**
	 * Runs the refresh rules before super.onResume: a changed date, then a changed child, then a
	 * changed stored device.
	 */
	@Override
	public void onResume() {
		if(!hidden&&SelectedDateActivity.isNeedRef){
			SelectedDateActivity.isNeedRef=false;
			if(!SelectedDateActivity.refData.equals("")){
				displayDate(SelectedDateActivity.refDataValue);
				mDialog=DialogUtil.getWatting(mContext);
				getGpsHistory(SelectedDateActivity.refData).start();
			}
		}else if(!hidden&&ChangeChildrenActivity.NEED_REFRESH){
			ChangeChildrenActivity.NEED_REFRESH=false;
			if(!ChangeChildrenActivity.imei.equals("")){
				mDialog=DialogUtil.getWatting(mContext);
				getLocationFromChange(ChangeChildrenActivity.imei).start();
			}
		}
		
		if(!hidden){
			DeviceBean device = (DeviceBean) SharepreferenceUtil.getObject(mContext);
			if(device!=null&&device.getImei()!=null&&!device.getImei().equals(IMEI_REFRESH)){
				mDialog=DialogUtil.getWatting(mContext);
				getLocation().start();
			}
		}
		super.onResume();
	};
	//实时定位
	public Thread getLocation() {
		return new Thread(){
			
			@Override
			public void run() {
				super.run();
				Message msg=new Message();
				String token=SharepreferenceUtil.getUserAccessToken(mContext);
				String user=SharepreferenceUtil.getUserPhone(mContext);
				String imei="";
				if(ChangeChildrenActivity.bean!=null){
					imei=ChangeChildrenActivity.bean.getImei();
				}else {
					imei=getFirstImei();
				}
				changeImei=imei;
				IMEI_REFRESH=changeImei;
				String json;
				try {
					// Any exception, including a parse failure, becomes an ERROR message. The
					// handler closes the dialog and shows the failure toast for it.
					json = HttpUtil.getLastSingGps(mContext, imei, token, user);
					// The raw response is written to standard output before parsing.
					System.out.println("json:"+json);
					SingGpsBean bean = JsonUtil.SingGpsBeanJson(json);
					msg.what=SING_GPS;
					msg.obj=bean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=ERROR;
					msg.obj=e;
					mHandler.sendMessage(msg);
				}
			};
		};
	
	}
	//实时定位
	public Thread getLocationFromChange(final String imei) {
		return new Thread(){
			
			@Override
			public void run() {
				super.run();
				Message msg=new Message();
				String token=SharepreferenceUtil.getUserAccessToken(mContext);
				String user=SharepreferenceUtil.getUserPhone(mContext);
				changeImei=imei;
				String json;
				try {
					json = HttpUtil.getLastSingGps(mContext, imei, token, user);
					System.out.println("json:"+json);
					SingGpsBean bean = JsonUtil.SingGpsBeanJson(json);
					msg.what=SING_GPS;
					msg.obj=bean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=ERROR;
					msg.obj=e;
					mHandler.sendMessage(msg);
				}
			};
		};
	
	}
	//轨迹
	public Thread getGpsHistory(final String data){
		return new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg=new Message();
				String token=SharepreferenceUtil.getUserAccessToken(mContext);
				String user=SharepreferenceUtil.getUserPhone(mContext);
				// History uses the IMEI of the child shown, and the stored device's only while
				// none is set.
				String imei = changeImei != null ? changeImei : getFirstImei();
				String json;
				try {
					json = HttpUtil.getGpsHistory(mContext, imei, token, user, "-1", "", data);
					System.out.println("json:"+json);
					GpsHistoryBean bean = JsonUtil.GpsHistoryBeanJson(json);
					msg.what=HISTORY;
					msg.obj=bean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=ERROR;
					msg.obj=e;
					mHandler.sendMessage(msg);
				}
			}
		};
		
	}
	
	
	/**
	 * Returns the stored device's IMEI, or an empty string when no device is stored.
	 */
	protected String getFirstImei() {
		DeviceBean info = (DeviceBean) SharepreferenceUtil.getObject(mContext);
		if(info!=null){
			return info.getImei();
		}
		return "";
	}
	
	/**
	 * Places the device marker, which sets mMarker, and replaces the map's marker click listener.
	 * A click on the device marker shows its live details, and a click on any other marker shows
	 * the history point named by its title. Returning true means the map skips its default click
	 * handling.
	 */
	protected void refreshUI(SingGpsBean sing) {
			double lat = Double.parseDouble(sing.getLat());
			double lng = Double.parseDouble(sing.getLng());
			initOverlay(lat,lng,SING_TYPE,-1);
			mGoogleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(final Marker marker) {
					if(marker == mMarker) {
						final OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
					           public void onInfoWindowClick(Marker infomarker) {
					                LatLng ll = infomarker.getPosition();
					                LatLng llNew = new LatLng(ll.latitude, ll.longitude);
					                infomarker.setPosition(llNew);
					                infomarker.hideInfoWindow(); //影藏改infowindow
					           }
					   };
							// The adapter is set on the whole map just before showInfoWindow.
							// Because getInfoWindow returns null, the map draws its default frame
							// around the view from getInfoContents.
							mGoogleMap.setInfoWindowAdapter(new InfoWindowAdapter() {
								
								@Override
								public View getInfoWindow(Marker arg0) {
									return null;
								}
								
								@Override
								public View getInfoContents(Marker arg0) {
									// The view is inflated on each call, so it shows the current
									// sing.
									View view = LayoutInflater.from(mContext).inflate(R.layout.map_mark_info, null);
						        	initInfo(view);
									return view;
								}
							});
							marker.showInfoWindow();
						
					}else {
						// This view is built once per click, so its values are fixed at click
						// time.
						final View view = LayoutInflater.from(mContext).inflate(R.layout.map_mark_time, null);
			        	// The title is the index string set by initOverlay. When the list is
			        	// missing, the title is missing, or the index is out of range, the view
			        	// keeps its layout defaults: title "5" with five entries, whose last index
			        	// is 4, shows nothing.
			        	String index=marker.getTitle();
			        	if(drawhList==null){
			        		
			        	}else if(index==null){
			        		
			        	}else if(drawhList.size()-1<Integer.parseInt(index)){
			        	
			        	}
			        	else {
			        		initInfoNoName(view, drawhList.get(Integer.parseInt(index)));
			        	}
						
						final OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
					           public void onInfoWindowClick(Marker infomarker) {
					                LatLng ll = infomarker.getPosition();
					                LatLng llNew = new LatLng(ll.latitude, ll.longitude);
					                infomarker.setPosition(llNew);
					                infomarker.hideInfoWindow(); //影藏改infowindow
					           }
					   };
							mGoogleMap.setInfoWindowAdapter(new InfoWindowAdapter() {
										
										@Override
										public View getInfoWindow(Marker arg0) {
											return null;
										}
										
										@Override
										public View getInfoContents(Marker arg0) {
											return view;
										}
									});
							marker.showInfoWindow();
						
					}
					
					return true;
				}
			});
		
	}
	/**
	 * Fills the device info window from sing; without a live response the fields keep their layout
	 * text.
	 */
	protected void initInfo(View view) {
		TextView name_txt=(TextView) view.findViewById(R.id.name_txt);
		TextView time_txt=(TextView) view.findViewById(R.id.time_txt);
		TextView bettery_per_txt=(TextView) view.findViewById(R.id.bettery_per_txt);
		ImageView bettery_per_img=(ImageView) view.findViewById(R.id.bettery_per_img);
		TextView location_type_txt=(TextView) view.findViewById(R.id.location_type_txt);
		TextView online_type_txt=(TextView) view.findViewById(R.id.online_type_txt);
		if(sing!=null){
			name_txt.setText(sing.getDevice().getName());
			time_txt.setText(sing.getAddtime());
			bettery_per_txt.setText(sing.getBat());
			disBattery(sing.getBat(), bettery_per_img);
			// A base-station value containing "GPS" is labelled GPS; any other value gets the
			// base-station label.
			if(sing.getBaseStation().contains("GPS")){
				location_type_txt.setText("GPS");
			}else {
				location_type_txt.setText("基站");
			}
			
			// Online status "1" selects the first label, and any other value selects the second.
			if(sing.getOnline().equals("1")){
				online_type_txt.setText("离线");
			}else {
				online_type_txt.setText("在线");
			}
		}
	}
	
	/**
	 * Fills a history info window from one point. It reads getUptime and getOnlien and uses the
	 * same rules as initInfo.
	 */
	protected void initInfoNoName(View view,HistorySingBean bean) {
		TextView time_txt=(TextView) view.findViewById(R.id.time_txt);
		TextView bettery_per_txt=(TextView) view.findViewById(R.id.bettery_per_txt);
		ImageView bettery_per_img=(ImageView) view.findViewById(R.id.bettery_per_img);
		TextView location_type_txt=(TextView) view.findViewById(R.id.location_type_txt);
		TextView online_type_txt=(TextView) view.findViewById(R.id.online_type_txt);
		if(bean!=null){
			time_txt.setText(bean.getUptime());
			bettery_per_txt.setText(bean.getBat());
			disBattery(bean.getBat(), bettery_per_img);
			if(bean.getBaseStation().contains("GPS")){
				location_type_txt.setText("GPS");
			}else {
				location_type_txt.setText("基站");
			}
			
			if(bean.getOnlien().equals("1")){
				online_type_txt.setText("离线");
			}else {
				online_type_txt.setText("在线");
			}
		}
	}

	/**
	 * Maps battery percent to an icon: 0, 1–30, 31–70, 71–95 and 96–100 each have their own icon,
	 * so "45" shows bettery_60. An empty string, or a value outside 0 to 100, leaves the image
	 * unchanged, and non-numeric text makes parseInt throw NumberFormatException.
	 */
	private void disBattery(String bat, ImageView view) {
		if(!bat.equals("")){
			int bat_int=Integer.parseInt(bat);
			if(bat_int==0){
				view.setImageResource(R.drawable.bettery_0);
			}else if(bat_int>0&&bat_int<=30){
				view.setImageResource(R.drawable.bettery_30);
			}else if(bat_int>30&&bat_int<=70){
				view.setImageResource(R.drawable.bettery_60);
			}else if(bat_int>70&&bat_int<=95){
				view.setImageResource(R.drawable.bettery_80);
			}else if(bat_int>95&&bat_int<=100){
				view.setImageResource(R.drawable.bettery_100);
			}
		
		}
	}
	/**
	 * Replays every point of list without filtering. It expects a non-empty list because
	 * LatLngBounds.Builder.build throws when no point was included.
	 */
	protected void drawHistoryLine(List<HistorySingBean> list) {
		final List<HistorySingBean> hList=list;
		final LatLngBounds.Builder builder = new LatLngBounds.Builder();  
		for(int i=0;i<hList.size();i++){
			LatLng ll=new LatLng(Double.parseDouble(hList.get(i).getLat()), Double.parseDouble(hList.get(i).getLng()));
    	builder.include(ll);  
		}
		final LatLngBounds bounds = builder.build();  
		// Fits every point in view with 5 pixels of padding before the map is cleared and the
		// replay starts.
		mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5)); 
		mGoogleMap.clear();
		new Thread(new Runnable() {
		    public void run() {
		            // The last-index test comes first, so a one-point list sends only
		            // LAST_HISTORY, and index 0 of a longer list sends FISRT_HISTORY. At 500 ms
		            // per point, ten points take about five seconds.
		            for(int i=0;i<hList.size()&&isCanDraw;i++){
		            		after=hList.get(i);
		            		if (i == hList.size() - 1) {
								Message msg = new Message();
								msg.what = LAST_HISTORY;
		        				msg.arg1=i;
								if ( i == hList.size() - 1) {
									msg.arg2=-1;
								}
								mHandler.sendMessage(msg);
							}else if (i == 0) {
								mHandler.sendEmptyMessage(FISRT_HISTORY);
							}else {
								Message msg = new Message();
								msg.what = AFTER_HISTORY;
		        				msg.arg1=i;
								if ( i == hList.size() - 1) {
									msg.arg2=-1;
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
	 * Replays the points whose hour h satisfies startHour <= h < end. The new drawhList also
	 * becomes the list that marker titles index.
	 */
	protected void drawHistoryLineStarEndTime(List<HistorySingBean> list,int startHour,int end) {
		drawhList=new ArrayList<HistorySingBean>();
		drawhList.clear();
		for(int i=0;i<list.size();i++){
			HistorySingBean bean=list.get(i);
			String uptime=bean.getUptime();
			if(uptime.contains(".0")){
				uptime.replace(".0", "");
			}
			// If parsing fails, data keeps new Date(), the current time, so the point is bucketed
			// by the current hour.
			Date data=new Date();
			try {
				// parse(String) reads from the start of the text and ignores anything after the
				// seconds, so a value ending in ".0" still parses.
				data = backFormat.parse(bean.getUptime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int hour=data.getHours();
			if(hour>=startHour&&hour<end){
				drawhList.add(bean);
			}
		}
		final LatLngBounds.Builder builder = new LatLngBounds.Builder();  
		for(int i=0;i<drawhList.size();i++){
			LatLng ll=new LatLng(Double.parseDouble(drawhList.get(i).getLat()), Double.parseDouble(drawhList.get(i).getLng()));
    	builder.include(ll);  
		}
		// With no point in range, play mode resets and a toast says there is no data; no bounds
		// are built and no thread starts.
		if(drawhList.size()==0){
			start_img_but.setVisibility(View.VISIBLE);
			pause_img_but.setVisibility(View.INVISIBLE);
			isCanDraw=false;
			Toast.makeText(mContext, "此时间段暂无数据", Toast.LENGTH_LONG).show();
		}else {
			final LatLngBounds bounds = builder.build();  
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5)); 
			mGoogleMap.clear();
			// Claims a new run number, so a playback thread from an earlier run stops at its next
			// check.
			final int thisRun=++drawRun;
			new Thread(new Runnable() {
			    public void run() {
			            // Stops when the list ends, when the user pauses, or when a newer run has
			            // started.
			            for(int i=0;i<drawhList.size()&&isCanDraw&&thisRun==drawRun;i++){
			            		after=drawhList.get(i);
			            		if (i == drawhList.size() - 1) {
									Message msg = new Message();
									msg.what = LAST_HISTORY;
			        				msg.arg1=i;
									if ( i == drawhList.size() - 1) {
										msg.arg2=-1;
									}
									mHandler.sendMessage(msg);
								}else if (i == 0) {
									mHandler.sendEmptyMessage(FISRT_HISTORY);
								}else {
									Message msg = new Message();
									msg.what = AFTER_HISTORY;
			        				msg.arg1=i;
									if ( i == drawhList.size() - 1) {
										msg.arg2=-1;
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
	
	}
	//只显示每小时第一条记录
	@SuppressLint("UseSparseArrays")
	protected void drawHistoryFirstLine(List<HistorySingBean> list) {
		// Reduces the day to one point per hour, sorted by hour, and replays them.
		drawhList=new ArrayList<HistorySingBean>();
		List<HistorySingBean> beans= new ArrayList<HistorySingBean>();
		Map<Integer, HistorySingBean> map=new TreeMap<Integer, HistorySingBean>();
		// Runs backwards so that later puts overwrite earlier ones, and each hour keeps its point
		// with the lowest list index. If indexes 5 and 2 both fall in hour 9, 5 is put first and 2
		// replaces it.
		for(int i=list.size()-1;i>=0;i--){
			HistorySingBean bean=list.get(i);
			String uptime=bean.getUptime();
			if(uptime.contains(".0")){
				uptime.replace(".0", "");
			}
			Date data=new Date();
			try {
				data = backFormat.parse(bean.getUptime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Keys run from 0 to 23, so a day has at most 24 points.
			map.put( data.getHours(), bean);
		}
		// drawhList follows the ascending hour order of the TreeMap, so the track is drawn in time order.
		for (Iterator<Integer> iterator = map.keySet().iterator(); iterator.hasNext();) {
			drawhList.add(map.get(iterator.next()));
		}
		final LatLngBounds.Builder builder = new LatLngBounds.Builder();  
		for(int i=0;i<drawhList.size();i++){
			LatLng ll=new LatLng(Double.parseDouble(drawhList.get(i).getLat()), Double.parseDouble(drawhList.get(i).getLng()));
    	builder.include(ll);  
		}
		// build() throws with no points, so a day without points clears the map, resets the play
		// state and says there is no data.
		if(drawhList.size()==0){
			mGoogleMap.clear();
			isCanDraw=false;
			Toast.makeText(mContext, "此时间段暂无数据", Toast.LENGTH_LONG).show();
			return;
		}
		final LatLngBounds bounds = builder.build();  
		mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5)); 
		mGoogleMap.clear();
		// Claims a new run number, so a playback thread from an earlier run stops at its next
		// check.
		final int thisRun=++drawRun;
		new Thread(new Runnable() {
		    public void run() {
		            for(int i=0;i<drawhList.size()&&isCanDraw&&thisRun==drawRun;i++){
		            		after=drawhList.get(i);
		            		if (i == drawhList.size() - 1) {
								Message msg = new Message();
								msg.what = LAST_HISTORY;
		        				msg.arg1=i;
								if ( i == drawhList.size() - 1) {
									msg.arg2=-1;
								}
								mHandler.sendMessage(msg);
							}else if (i == 0) {
								mHandler.sendEmptyMessage(FISRT_HISTORY);
							}else {
								Message msg = new Message();
								msg.what = AFTER_HISTORY;
		        				msg.arg1=i;
								if ( i == drawhList.size() - 1) {
									msg.arg2=-1;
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
	 * The device marker that refreshUI's click listener matches. The HISTORY_TYPE branch of
	 * initOverlay uses a local variable of the same name, so only device markers update this
	 * field.
	 */
	private Marker mMarker;
	
	/**
	 * History points get the history icon, centred by anchor 0.5, and their index as title. Other
	 * types read sing's device: type "1", "3" or "4" picks that set of icons, any other type picks
	 * the fire icons, and gender "0" selects the femel_* icon of the set. The camera then moves to
	 * the point, so a playback follows the track.
	 */
	public void initOverlay(double lat,double lng,int type,int index) {
    	if(type==HISTORY_TYPE){
    		// add marker overlay
    		LatLng llA = new LatLng(lat,lng);
    		MarkerOptions ooA = new MarkerOptions().position(llA).icon(hisrory)
    				.anchor(0.5f, 0.5f).draggable(true);
    		Marker mMarker=mGoogleMap.addMarker(ooA);
    		mMarker.setTitle(index+"");
    		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(llA));
		}else {
			// add marker overlay
			LatLng llA = new LatLng(lat,lng);
			MarkerOptions ooA =null;
    		if(sing.getDevice().getType().equals("1")){
    			if(sing.getDevice().getGender().equals("0")){
    				ooA = new MarkerOptions().position(llA).icon(femel_type_1)
        					.anchor(0.5f, 0.5f).draggable(true);
    			}else {
    				ooA = new MarkerOptions().position(llA).icon(man_type_1)
        					.anchor(0.5f, 0.5f).draggable(true);
    			}
    		}else if(sing.getDevice().getType().equals("3")){
    			if(sing.getDevice().getGender().equals("0")){
    				ooA = new MarkerOptions().position(llA).icon(femel_type_3)
        					.anchor(0.5f, 0.5f).draggable(true);
    			}else {
    				ooA = new MarkerOptions().position(llA).icon(man_type_3)
        					.anchor(0.5f, 0.5f).draggable(true);
    			}
    		}else if(sing.getDevice().getType().equals("4")){
    			if(sing.getDevice().getGender().equals("0")){
    				ooA = new MarkerOptions().position(llA).icon(femel_type_4)
        					.anchor(0.5f, 0.5f).draggable(true);
    			}else {
    				ooA = new MarkerOptions().position(llA).icon(man_type_4)
        					.anchor(0.5f, 0.5f).draggable(true);
    			}
    		}else {
    			if(sing.getDevice().getGender().equals("0")){
    				ooA = new MarkerOptions().position(llA).icon(fire_femel)
        					.anchor(0.5f, 0.5f).draggable(true);
    			}else {
    				ooA = new MarkerOptions().position(llA).icon(fire_men)
        					.anchor(0.5f, 0.5f).draggable(true);
    			}
    		}
    		
    		// Only this branch stores the marker in the field; history markers are not kept
    		// anywhere.
    		mMarker=mGoogleMap.addMarker(ooA);
    		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(llA));
 		}
		
	}
	/**
	 * Wheel callback. The choice is read from ShowDialog, not from the choose parameter, and start
	 * stays below end. Picking start 10 while end shows 8 sets end to 11; picking end index 5,
	 * which is end 6, while start shows 7 sets start to 5.
	 */
	@Override
	public void getCallBack(int choose,int type) {
		if(type==0){
			int chooseId = ShowDialog.getInstance().getChooseMediaId();
			if (-1 == chooseId) {
				myDialog.dismiss();
				start_time_choost_but.setText(0+"");
			} else {
				int start=chooseId;
				if(end_time_choost_but.getText().toString().equals("")){
					start_time_choost_but.setText(String.valueOf(start));
					end_time_choost_but.setText(String.valueOf(start+1));
				}else {
					if(start>=Integer.parseInt(end_time_choost_but.getText().toString())){
						start_time_choost_but.setText(String.valueOf(start));
						end_time_choost_but.setText(String.valueOf(start+1));
					}else {
						start_time_choost_but.setText(String.valueOf(start));
					}
				}
				myDialog.dismiss();
			}
		}else if(type==1){
			int chooseId = ShowDialog.getInstance().getChooseMediaId();
			if (-1 == chooseId) {
				myDialog.dismiss();
				end_time_choost_but.setText(0+"");
			} else {
				int end=chooseId+1;
				if(start_time_choost_but.getText().toString().equals("")){
					end_time_choost_but.setText(String.valueOf(end));
					start_time_choost_but.setText(String.valueOf(end-1));
				}else {
					if(end<=Integer.parseInt(start_time_choost_but.getText().toString())){
						end_time_choost_but.setText(String.valueOf(end));
						start_time_choost_but.setText(String.valueOf(end-1));
					}else {
						end_time_choost_but.setText(String.valueOf(end));
					}
				}
				myDialog.dismiss();
			}
		}
	}
	/**
	 * Confirm/cancel dialog whose confirm button places a call to phone.
	 */
	public MyDialog getCallPhoneDialog(final String phone) {
		return ShowDialog.getInstance().publicDialog(
				mContext, getStringById(R.string.call_phone),
				getStringById(R.string.call_phone_content),
				getStringById(R.string.com_button_confirm),
				getStringById(R.string.com_button_cancel),
				getOnCallClickListener(phone));
	}
	/**
	 * ACTION_CALL starts the call at once with a tel: URI built from phone, and the dialog closes
	 * afterwards. mContext is the hosting activity, so the cast succeeds.
	 */
	public OnClickListener getOnCallClickListener(final String phone) {
		OnClickListener mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            ((Activity) mContext).startActivity(callIntent);
				if (myDialog != null) {
	                if (myDialog.isShowing()) {
	                    myDialog.dismiss();
	                }
	            }
			}
		};
		return mOnClickListener;
	}
	/**
	 * Resolves a string resource through the stored context.
	 */
	public String getStringById(int id) {
		return mContext.getResources().getString(id);
	}

	BitmapDescriptor mCurrentMarker;
	/**
	 * Marker icons loaded once in initData; initOverlay picks one for each marker.
	 */
	BitmapDescriptor fire_femel;
	BitmapDescriptor fire_men;
	BitmapDescriptor man_type_1;
	BitmapDescriptor femel_type_1;
	BitmapDescriptor man_type_3;
	BitmapDescriptor femel_type_3;
	BitmapDescriptor man_type_4;
	BitmapDescriptor femel_type_4;
	BitmapDescriptor hisrory;
	Button requestLocButton;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	boolean isFirstLoc = true; // 是否首次定位

	/**
	 * Set by setUpMapIfNeeded. All drawing goes through it in handler and click code, never from
	 * worker threads.
	 */
	private GoogleMap mGoogleMap;

}
