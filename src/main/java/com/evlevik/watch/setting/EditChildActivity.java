/*
 * Shows one device's settings for viewing or editing: phone, name, age, gender, device type, quiet
 * time, upload rate and three switches. The fields are first filled from the DeviceBean passed as
 * the "Device" extra. A background detail request then refreshes the switches. Both worker threads
 * post their result to mHandler, which closes the waiting dialog and updates the screen on the
 * main thread. The finish button starts editChild, which reads every field and sends it; a reply
 * with status "0" returns result EDIT and closes the screen. The "type" extra decides whether
 * anything can be changed: only "1" allows editing.
 */
package com.evlevik.watch.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.MyDialog;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ShowDialog;
import com.evlevik.watch.util.ToastUtil;
import com.evlevik.watch.util.WheelCallBack;
import com.shouhuan.evlevik.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditChildActivity extends Activity implements WheelCallBack{
	
	/**
	 * Set to this activity in onCreate; the worker threads use it to read the stored token and
	 * phone, and the handler uses it for toasts and for finishing.
	 */
	private Context mContext;
	
	private List<Map<String, Object>> mData; // List view 填充变量
	
	ListView listView;
	DeviceBean deviceBean;
	DeviceBean deviceBeanFrom;
	EditText cardnumber;
	EditText name;
	EditText age;
	TextView shebei;
	public static TextView jingyin_time;
	RadioGroup pinlv = null;
	RadioButton high = null;
	RadioButton middle = null;
	RadioButton low = null;
	RadioGroup sex_rg=null;
	RadioButton female = null;
	RadioButton male = null;
	/**
	 * Static, set from the passed device in onCreate and read by both worker threads, so a second
	 * instance of this screen overwrites it for the first.
	 */
	static String child_id;
	/**
	 * Starts as the device's rate in onCreate and holds "3", "2" or "1" once the rate radio group
	 * changes.
	 */
	static String pinlv_str;
	static String child_imei;
	/**
	 * Starts as the device's gender in onCreate and holds "0" or "1" once the gender radio
	 * changes.
	 */
	String sex_str = "";
	TextView tv;
	/**
	 * Waiting dialog; each new request replaces it, and the handler dismisses whichever one is
	 * current.
	 */
	private Dialog mDialog; 
	private MyDialog myDialog;// 设置 自定义dialog
	/**
	 * Index of the last device-type choice, with -1 meaning nothing chosen.
	 */
	private int chooseId = -1;
	Button back;
	Button rightBtn;
	private BaseBean hBean = null;
	/**
	 * Stays "" until the end of onCreate, where it is read from the "type" extra.
	 */
	private String Usertype = "";
	// handler处理消息
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply from a worker thread closes the waiting dialog first, including ERROR.
			if(mDialog != null){
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				}
			switch (msg.what) {
			
			// Only the three switches are refreshed from the server; a null bean keeps the values
			// taken from the intent.
			case Detail:
				deviceBeanFrom = (DeviceBean) msg.obj;
				if (null != deviceBeanFrom) {
					String shutdown_str = deviceBeanFrom.getShutdownStatus();//关机设置
					   String timetype_str = deviceBeanFrom.getTimetype();//时间模式
					   String safetySatus_str = deviceBeanFrom.getSafetySatus();//一键安全
					   
					   if(timetype_str!=null&&timetype_str.equals("1")){//1:12小时  0：24小时
						   swithBtn_hours.setChecked(true);
						   }
						  else{
						   swithBtn_hours.setChecked(false);
						  }
					   
					   if(safetySatus_str!=null&&safetySatus_str.equals("0")){//”1”已关闭，”0“开启
						   swithBtn_safe.setChecked(true);
						   }
						  else{
							  swithBtn_safe.setChecked(false);
						  }
					   
					  // A shutdown status other than "0", including null, hides and locks the
					  // switch; a "0" shows it again, unlocked for an editor only.
					  if(shutdown_str!=null&&shutdown_str.equals("0")){//”1”已关闭，”0“开启
						   shutdown_btn.setChecked(true);
						   shutdown_btn.setEnabled(Usertype.equals("1"));
						   shutdown_btn.setVisibility(View.VISIBLE);
						   }
						  else{
							  shutdown_btn.setChecked(false);
							  shutdown_btn.setEnabled(false);
							  shutdown_btn.setVisibility(View.GONE);
						  } 
				}
				break;
				case LIST:
					hBean = (BaseBean) msg.obj;
					if (null != hBean) {
						// Status "0" means success, so the caller gets result code EDIT and this
						// screen closes; any other status is shown as a toast.
						if (hBean.getStatus().equals("0")) {
							Toast.makeText(mContext,  getString(R.string.ui_code_done_succ), Toast.LENGTH_SHORT).show();
							((Activity) mContext).setResult(EDIT);
							((Activity) mContext).finish();
						} else {
							ToastUtil.showToast(mContext, hBean.getStatus());
						}
					}
					break;
				// Reached when either worker thread throws, for example on a network or parse
				// failure.
				case ERROR:
					Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
					break;
				
			}
		}
	};
	/**
	 * Message codes for mHandler; EDIT is instead the result code handed back to the starting
	 * activity.
	 */
	private static final int Detail = 101;
	private static final int ERROR = 100;
	private static final int LIST = 102;
	private static final int EDIT = 105;
	
	// 获取详细信息
	public Thread getChildrenDetail() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String access_token = SharepreferenceUtil.getUserAccessToken(mContext);
				String username = SharepreferenceUtil.getUserPhone(mContext);
				try {
					String json = HttpUtil.getChildrenDetail(mContext, child_id ,child_imei,
							access_token, username);
					
					System.out.println("json:"+json);
					DeviceBean bean = JsonUtil.DetailChildBeanJson(json);
					
					msg.what = Detail;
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
		return thread;
	}
	private RelativeLayout time_layout;
	SwitchButton shutdown_btn;
	SwitchButton swithBtn_safe;
	SwitchButton swithBtn_hours;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_child_layout);
		mContext = this;
		// The "Device" extra is required; its id and imei are saved here before the detail request
		// reads them.
		deviceBean = (DeviceBean) getIntent().getSerializableExtra("Device");
		child_id = deviceBean.getId();
		child_imei = deviceBean.getImei();
	    
		
		
		mDialog = DialogUtil.getWatting(mContext);
		// The request starts before the switches are found and before Usertype is read, which
		// still works because the handler runs on this main thread and cannot handle the reply
		// until onCreate returns.
		getChildrenDetail().start();//请求详细数据
		   
	   shutdown_btn = (SwitchButton) findViewById(R.id.shutdown_btn);
	   swithBtn_safe = (SwitchButton) findViewById(R.id.swithBtn_safe);
	   swithBtn_hours= (SwitchButton) findViewById(R.id.swithBtn_hours);
	   
	   String shutdown_str = deviceBean.getShutdownStatus();//关机设置
	   String timetype_str = deviceBean.getTimetype();//时间模式
	   String safetySatus_str = deviceBean.getSafetySatus();//一键安全
	   
	   if(timetype_str!=null&&timetype_str.equals("1")){//1:12小时  0：24小时
		   swithBtn_hours.setChecked(true);
		   }
		  else{
		   swithBtn_hours.setChecked(false);
		  }
	   
	   if(safetySatus_str!=null&&safetySatus_str.equals("0")){//”1”已关闭，”0“开启
		   swithBtn_safe.setChecked(true);
		   }
		  else{
			  swithBtn_safe.setChecked(false);
		  }
	   
	  // Here a "0" only checks the switch; whether it is enabled is left to the layout, the
	  // Usertype block below and the later server reply.
	  if(shutdown_str!=null&&shutdown_str.equals("0")){//”1”已关闭，”0“开启
		   shutdown_btn.setChecked(true);
		   }
		  else{
			  shutdown_btn.setChecked(false);
			  shutdown_btn.setEnabled(false);
			  shutdown_btn.setVisibility(View.GONE);
		  } 
	  
	  
	  
	 
	  
		// 找到标题栏上的button
		Button title_back_but = (Button) findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		// 找到标题栏上的button
		Button finish_but = (Button) findViewById(R.id.finish_but);
		finish_but.setVisibility(View.VISIBLE);
		finish_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The new waiting dialog goes into mDialog, so the handler closes it when
				// editChild replies.
				mDialog = DialogUtil.getWatting(mContext);
						editChild().start();

			}
		});

		TextView ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText( getString(R.string.ui_edit));
		
		
	cardnumber = (EditText) findViewById(R.id.cardnumber);
	name = (EditText) findViewById(R.id.name);
	age = (EditText) findViewById(R.id.age);
	 shebei = (TextView) findViewById(R.id.shebei);
	 jingyin_time = (TextView) findViewById(R.id.jingyin_time);
	pinlv = (RadioGroup) findViewById(R.id.pinlv);
	high = (RadioButton) findViewById(R.id.high);
	middle = (RadioButton) findViewById(R.id.middle);
	low = (RadioButton) findViewById(R.id.low);
	sex_rg = (RadioGroup) findViewById(R.id.sex_rg);
	female = (RadioButton) findViewById(R.id.female);
	male = (RadioButton) findViewById(R.id.male);
	time_layout = (RelativeLayout) findViewById(R.id.time_layout);
	
	
	cardnumber.setText(deviceBean.getPhone());
	name.setText(deviceBean.getName());
	age.setText(deviceBean.getAge());
	String type = deviceBean.getType();//设备类型 1：水 2：火 3：土 4：风
	
	// Type codes "1" to "4" give the same names that getMediaName gives for indexes 0 to 3; any
	// other code leaves the label as laid out.
	if(HttpUtil.international_version==1)
	{
		if(type.equals("1")){
			shebei.setText("Water Elf");
		}else if(type.equals("2")){
			shebei.setText("Fire Elf");
		}else if(type.equals("3")){
			shebei.setText("Earth Elf");
		}else if(type.equals("4")){
			shebei.setText("Wind Elf");
		}
	}else{
	if(type.equals("1")){
		shebei.setText("水精灵");
	}else if(type.equals("2")){
		shebei.setText("火精灵");
	}else if(type.equals("3")){
		shebei.setText("地精灵");
	}else if(type.equals("4")){
		shebei.setText("风精灵");
	}
	}
	
	// Colons are stripped and then put back after the second and seventh characters, so
	// "22:00-07:00" becomes "2200-0700" (9 chars) and shows again as "22:00-07:00"; fewer than 9
	// characters leave the label untouched.
	String jingyin_str = deviceBean.getNodisturbTime().replace(":", "");
	if(jingyin_str.length()>=9){
		jingyin_time.setText(jingyin_str.substring(0, 2)+":"+jingyin_str.substring(2, 7)+":"+jingyin_str.substring(7, 9));
	}
	// A rate other than "1", "2" or "3" shows as high.
	String rate = deviceBean.getGpsUploadRate();
	   if(rate.equals("1")){
	    low.setChecked(true);
   }else if(rate.equals("2")){
	   middle.setChecked(true);
   }else if(rate.equals("3")){
	   high.setChecked(true);
   }else{ 
	   high.setChecked(true);
   }
	  // Any gender other than "1" shows as female.
	  if(deviceBean.getGender().equals("1")){
		  male.setChecked(true);
		  
	  }else{
		  female.setChecked(true);
		  
	  }
	  // An untouched radio group sends the device's own values.
	  pinlv_str = rate;
	  sex_str = deviceBean.getGender();
	  
	  time_layout.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
			// Only an editor can open the time picker; jingyin_time is public static, so its text
			// can be reached without this instance.
			if(Usertype.equals("1")){
			Intent intent = new Intent(mContext,PickerTimeActivity.class);
			mContext.startActivity(intent);
			}
			
		}
	});
	  
	  // These listeners are attached after the radios were set from the device, so those
	  // setChecked calls left pinlv_str and sex_str alone; a rate of "5" shows high but is still
	  // sent as "5".
	  pinlv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
   		public void onCheckedChanged(RadioGroup arg0, int id) {
   		
   			selected();
   		}
   	});
	  
	 sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	   		public void onCheckedChanged(RadioGroup arg0, int id) {
	   		
	   			selected_sex();
	   		}
	   	});
	 
	 shebei.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// The list order matches getMediaName's indexes 0 to 3; the dialog is kept in myDialog
			// so the choose and cancel listeners can close it.
			if(Usertype.equals("1")){
			List<String> listPlace = new ArrayList<String>();  
			
			if(HttpUtil.international_version==1)
			{
				listPlace.add("Water Elf");
				listPlace.add("Fire Elf");
				listPlace.add("Earth Elf");
				listPlace.add("Wind Elf");
				
			}else{
			listPlace.add("水精灵");
			listPlace.add("火精灵");
			listPlace.add("地精灵");
			listPlace.add("风精灵");
			}
			myDialog = getTypeChooseDialog(listPlace,getOnClickListenerTransportMode(),1);
			}
		}
	});
	 
	   // Read last in onCreate; for any value but "1" the inputs, radios and switches are disabled
	   // and the finish button is hidden, while the type and time pickers check Usertype
	   // themselves.
	   Usertype = getIntent().getExtras().getString("type");
	   if(!Usertype.equals("1")){
		    finish_but.setEnabled(false);
		    cardnumber.setEnabled(false);
		   	 name.setEnabled(false);
		   	age.setEnabled(false);
		   	jingyin_time.setEnabled(false);
		   	  pinlv.setEnabled(false);
		   	  high.setEnabled(false);
		   	 middle.setEnabled(false);
		   	 low.setEnabled(false);
		   	 female.setEnabled(false);
		   	 male.setEnabled(false);
		   	 shutdown_btn.setEnabled(false);
		   	 swithBtn_safe.setEnabled(false);
		   	 swithBtn_hours.setEnabled(false);
		      finish_but.setVisibility(View.INVISIBLE);
		   	  
		   }
	}
	public String getMediaName(int media) {
		
		// Takes a 0-based index: 0 gives the first name and 3 the fourth. Anything else gives "",
		// so a choice of -1 clears the label. The international build gets the English names.
		if (HttpUtil.international_version == 1) {
			return media == 0 ? "Water Elf" : media == 1 ? "Fire Elf" : media == 2 ? "Earth Elf"
					: media == 3 ? "Wind Elf" : "";
		}
		return media == 0 ? "水精灵" : media == 1 ? "火精灵" : media == 2 ? "地精灵"
				: media == 3 ? "风精灵" :  "";
	}
	/**
	 * Any other text, such as the "" left after a -1 choice, maps to "" and is sent that way.
	 */
	public String getMediaValue(String str) {
		
		// This is the inverse of getMediaName, but it returns 1-based codes "1" to "4", for the
		// Chinese and the English names alike.
		return str.equals("水精灵") || str.equals("Water Elf") ? "1" : str.equals("火精灵") || str.equals("Fire Elf") ? "2"
				: str.equals("地精灵") || str.equals("Earth Elf") ? "3" : str.equals("风精灵") || str.equals("Wind Elf") ?  "4" : "";
	
	}
	/**
	 * Passes this activity as the WheelCallBack, so a choice can arrive through the click listener
	 * or through getCallBack; the cancel action goes to getOnClickListenerNoChoose.
	 */
	public MyDialog getTypeChooseDialog(List<String> list,
			View.OnClickListener click, int dialogSize) {
		MyDialog mmDialog = ShowDialog.getInstance().chooseDialog(mContext,
				click, list, this, dialogSize, getString(R.string.ui_code_choose),
				getOnClickListenerNoChoose());
		return mmDialog;
	}

	public View.OnClickListener getOnClickListenerTransportMode() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is read from the shared ShowDialog instance at click time and used
				// 0-based; -1 clears the label.
				chooseId = ShowDialog.getInstance().getChooseId();
			
					if (-1 == chooseId) {
						myDialog.dismiss();
						shebei.setText(getMediaName(chooseId));
					} else {
						String preString =shebei.getText().toString();
						if (!preString.equals(getMediaName(chooseId))) {
							shebei.setText(getMediaName(chooseId));
						}
						myDialog.dismiss();
					}
				}
			
		};
		return listener;
	}

	public View.OnClickListener getOnClickListenerNoChoose() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != myDialog) {
					if (myDialog.isShowing()) {
						myDialog.dismiss();
					}
				}
			}
		};
		return listener;
	}
	
	/**
	 * With neither radio checked, sex_str keeps its last value.
	 */
	public void selected_sex() {
		if (female.isChecked()) {
			sex_str = "0";
		} else if (male.isChecked()) {
			sex_str = "1";
		}
	}
	
	/**
	 * high, middle and low map to "3", "2" and "1"; with none checked, pinlv_str keeps its last
	 * value.
	 */
	public void selected() {
		if (high.isChecked()) {
			pinlv_str = "3";
		} else if (middle.isChecked()) {
			pinlv_str = "2";
		} else if (low.isChecked()) {
			pinlv_str = "1";
		}
	}
	
	
	
	/**
	 * Returns an unstarted thread that gathers every field and posts the edit; the reply comes
	 * back as LIST, or as ERROR on an exception.
	 */
	public Thread editChild() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil.getUserAccessToken(mContext);
				String username = SharepreferenceUtil.getUserPhone(mContext);
				SharepreferenceUtil.getUserPhone(mContext);
					
				 String cardnumber_str = cardnumber.getText().toString();
				String name_str = name.getText().toString();
				 String age_str = age.getText().toString();
				 // The type label becomes its code "1" to "4", or "" when it matches no name.
				 String shebei_str =getMediaValue(shebei.getText().toString());
				// The quiet time is sent without colons, for example "22:00-07:00" as "2200-0700".
				String jingyin_time_str = jingyin_time.getText().toString().replace(":", "");
				
				// Shutdown is sent as "1" when the switch is off and as "" when it is on, while
				// safety and time type always get "0" or "1".
				String shutdownStatus="";//“1”已关闭
				if(!shutdown_btn.isChecked()){//是否打开 关机设置 
					shutdownStatus = "1";
			 }
				String safetyStatus="";//一键安全
				if(swithBtn_safe.isChecked()){//
					safetyStatus = "0";
				}else{
					safetyStatus = "1";
			 }
				String timetype="";//1:12小时  0：24小时
				if(swithBtn_hours.isChecked()){//
					 timetype = "1";
				}else{
					 timetype = "0";
			 }
				System.out.println("shutdownStatus=="+shutdownStatus+"----safetyStatus="+safetyStatus+"----timetype"+timetype);

				try {
					String json = HttpUtil.getEditChild(mContext, child_id,
							cardnumber_str, name_str , age_str,sex_str, shebei_str, pinlv_str,jingyin_time_str,
							token, username, shutdownStatus,safetyStatus, timetype);
					
					System.out.println("json:"+json);
					BaseBean bean = JsonUtil.BaseJson(json);
					
					msg.what = LIST;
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
		return thread;
	}
	@Override
	public void getCallBack(int choose, int type) {
		if (type==0) {
			chooseId = choose;
			if (-1 == chooseId) {
				shebei.setText(getMediaName(chooseId));
				myDialog.dismiss();
			} else {
				String preString =shebei.getText().toString();
				if (!preString.equals(getMediaName(chooseId+1))) {
					shebei.setText(getMediaName(chooseId+1));
				}
				myDialog.dismiss();
			}
		} else if (type==1) {
			chooseId = choose;
			 if (-1 == chooseId) { 
				   myDialog.dismiss(); 
				   shebei.setText(getMediaName(chooseId)); 
			 }else{
				 String preString =shebei.getText().toString(); 
				 if (!preString.equals(getMediaName(chooseId))){
					 shebei.setText(getMediaName(chooseId)); 
				 } 
				 myDialog.dismiss(); 
			} 
		}
		
	}
	
}
