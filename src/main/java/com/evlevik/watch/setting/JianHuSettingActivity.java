/*
 * Edits up to four guardian phone and nickname pairs for the device passed in the launching
 * Intent: one primary slot and three secondary slots. onCreate builds the form and starts a
 * background thread that fetches the current list. When the "type" extra is not "1", all eight
 * fields are disabled and the confirm button is hidden. On confirm, checkNull and then checkOK
 * validate the form, and a second thread sends comma-joined phones, nicknames and role flags. Both
 * threads report back only through mHandler messages (LIST, COMMINT or ERROR), so every view
 * update happens on the main thread.
 */
package com.evlevik.watch.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.JianhurenBean;
import com.evlevik.watch.bean.JianhurenSingBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

public class JianHuSettingActivity extends Activity implements
		View.OnClickListener {

	Button back, rightBtn;
	TextView tv;
	EditText zhujianhu, fujianhu1;
	EditText zhujianhu_name;
	EditText fujianhu1_name, fujianhu2, fujianhu2_name, fujianhu3,
			fujianhu3_name;
	ListView listView;
	private Context mContext;
	private Dialog mDialog;
	/**
	 * Codes the worker threads put in msg.what; mHandler switches on them to decide how to read
	 * msg.obj.
	 */
	private static final int COMMINT = 103;
	private static final int ERROR = 100;
	 DeviceBean deviceBean;
	/**
	 * Written only by mHandler when a LIST reply arrives.
	 */
	private JianhurenBean hBean=null;

	/**
	 * Launch mode taken from the Intent; only "1" leaves the form editable.
	 */
	private String type = "";

    private static final int LIST = 102;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jianhu_setting_layout);

		Button title_back_but = (Button) this.findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(this);
		TextView ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText(this.getString(R.string.ui_set_guarder));

		Button clearn_safe_but = (Button) this
				.findViewById(R.id.clearn_safe_but);
		clearn_safe_but.setVisibility(View.VISIBLE);
		clearn_safe_but.setText(this.getString(R.string.ui_ok));
		clearn_safe_but.setOnClickListener(this);

		zhujianhu = (EditText) findViewById(R.id.zhujianhu);
		zhujianhu_name = (EditText) findViewById(R.id.zhujianhu_name);
		fujianhu1 = (EditText) findViewById(R.id.fujianhu1);
		fujianhu1_name = (EditText) findViewById(R.id.fujianhu1_name);
		fujianhu2 = (EditText) findViewById(R.id.fujianhu2);
		fujianhu2_name = (EditText) findViewById(R.id.fujianhu2_name);
		fujianhu3 = (EditText) findViewById(R.id.fujianhu3);
		fujianhu3_name = (EditText) findViewById(R.id.fujianhu3_name);
		// The launching Intent must carry both extras. "Device" is read by both threads, and
		// "type" is compared with equals on the next lines.
		deviceBean = (DeviceBean) getIntent().getSerializableExtra("Device");
		type = getIntent().getExtras().getString("type");
		if(!type.equals("1")){
			zhujianhu.setEnabled(false);
			zhujianhu_name.setEnabled(false);
			fujianhu1.setEnabled(false);
			fujianhu1_name.setEnabled(false);
			fujianhu2.setEnabled(false);
			fujianhu2_name.setEnabled(false);
			fujianhu3.setEnabled(false);
			fujianhu3_name.setEnabled(false);
			clearn_safe_but.setVisibility(View.GONE);
		}
		mContext = this;
		// Kept in a field so mHandler can dismiss it when the fetch reply arrives.
		mDialog = DialogUtil.getWatting(mContext);
		getManageChildren().start();
	}
	
	/**
	 * Returns a new, unstarted thread on each call, so the network request runs off the main
	 * thread. The token and user phone come from preferences and the IMEI from deviceBean. The
	 * parsed bean is posted as LIST, or the exception as ERROR.
	 */
	public Thread getManageChildren() {
		return new Thread() {
			@Override
			public void run() {
				super.run();
				// One Message is filled on either path and sent exactly once.
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				String imei = deviceBean.getImei();
				try {
					String json = HttpUtil.getJianhuren(mContext,
							imei, token, user);
					System.out.println("json:" + json);
					JianhurenBean bean =  JsonUtil
							.JianhurenListBeanJson(json);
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
	}

	
	/**
	 * Reads the form through getPhone, getNickName and getType, then posts the parsed reply as
	 * COMMINT or the exception as ERROR. Example: primary 13800000000 "Dad" and first secondary
	 * 13900000000 "Mom" give phone "13800000000, 13900000000", nickName "Dad, Mom" and type "1,
	 * 0".
	 */
	public Thread getCommintThread() {
		return new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				String deviceid = deviceBean.getId();
				String imei = deviceBean.getImei();
				String phone = getPhone();
				String nickName = getNickName();
				System.out.println("jianhusetting------->phone---" + phone
						+ "----" + nickName);
				// This local type is the role list built from the form, not the launch-mode field
				// set in onCreate.
				String type = getType();
				try {
					String json = HttpUtil.getGuardianManager(mContext,
							token, user, deviceid, imei, phone, nickName, type);
					System.out.println("json:" + json);
					BaseBean bean = JsonUtil
							.BaseJson(json);
					msg.what = COMMINT;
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
	 * Emits one flag per non-empty phone slot: "1" for the primary and "0" for each secondary,
	 * joined with ", ". checkNull makes sure slots are filled in order, so the flags line up with
	 * the phones from getPhone and never start with a separator.
	 */
	protected String getType() {
		String type = "";
		String phone = zhujianhu.getText().toString();
		String phone2 = fujianhu1.getText().toString();
		String phone3 = fujianhu2.getText().toString();
		String phone4 = fujianhu3.getText().toString();
		if (!phone.equals("")) {
			type = "1";
		}
		if (!phone2.equals("")) {
			type = type + ", " + "0";
		}
		if (!phone3.equals("")) {
			type = type + ", " + "0";
		}
		if (!phone4.equals("")) {
			type = type + ", " + "0";
		}
		return type;
	}

	/**
	 * Joins the non-empty phone slots in order with ", ". The order check in checkNull keeps the
	 * first entry from being an empty string followed by a separator.
	 */
	protected String getPhone() {

		String phones = "";
		String phone = zhujianhu.getText().toString();
		String phone2 = fujianhu1.getText().toString();
		String phone3 = fujianhu2.getText().toString();
		String phone4 = fujianhu3.getText().toString();
		if (!phone.equals("")) {
			phones = phone;
		}
		if (!phone2.equals("")) {
			phones = phones + ", " + phone2;
		}
		if (!phone3.equals("")) {
			phones = phones + ", " + phone3;
		}
		if (!phone4.equals("")) {
			phones = phones + ", " + phone4;
		}
		return phones;
	}

	/**
	 * Joins the non-empty nicknames the same way. checkNull rejects a name without a phone, and
	 * checkOK rejects an 11-digit phone without a name, so names pair one-to-one with phones.
	 */
	protected String getNickName() {
		String NickName = "";

		String name = zhujianhu_name.getText().toString();
		String name2 = fujianhu1_name.getText().toString();
		String name3 = fujianhu2_name.getText().toString();
		String name4 = fujianhu3_name.getText().toString();
		if (!name.equals("")) {
			NickName = name;
		}
		if (!name2.equals("")) {
			NickName = NickName + ", " + name2;
		}
		if (!name3.equals("")) {
			NickName = NickName + ", " + name3;
		}
		if (!name4.equals("")) {
			NickName = NickName + ", " + name4;
		}
		return NickName;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_but) {
			finish();
		} else if (v.getId() == R.id.clearn_safe_but) {
			
			// checkNull runs first and covers duplicates, names without phones and fill order.
			// checkOK then covers length and missing names. Each shows its own toast, so the user
			// sees at most one message per tap.
			if (checkNull()) {
				if(checkOK()){
					// A new waiting dialog is created for each submit, and mHandler dismisses it
					// when the reply comes.
					mDialog = DialogUtil.getWatting(mContext);
					getCommintThread().start();
				}
			}
		}
	}
	
	/**
	 * Passes null, empty or exactly 11-character input. Any other length shows a toast and fails.
	 */
	private boolean checkPhone(String phone){
		boolean result = false;
		if (!(phone == null) && !"".equals(phone) && phone.length() != 11) {
			Toast.makeText(mContext, "请确保手机号为11位", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Adds one rule to checkPhone: an 11-character phone with a null or empty name fails. An empty
	 * phone passes whatever the name is.
	 */
	private boolean checkPhoneAndName(String phone, String name){
		boolean result = false;
		if (!(phone == null) && !"".equals(phone) && phone.length() != 11) {
			Toast.makeText(mContext, "请确保手机号为11位", Toast.LENGTH_SHORT).show();
		} else if(!(phone == null) && !"".equals(phone) && phone.length() == 11 && (name == null || "".equals(name)) ){
			Toast.makeText(mContext, "监护人和昵称需要对应，不能为空", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private boolean checkOK() {
		boolean result = false;
		String phone = zhujianhu.getText().toString();
		String phone2 = fujianhu1.getText().toString();
		String phone3 = fujianhu2.getText().toString();
		String phone4 = fujianhu3.getText().toString();
		
		String name = zhujianhu_name.getText().toString();
		String name2 = fujianhu1_name.getText().toString();
		String name3 = fujianhu2_name.getText().toString();
		String name4 = fujianhu3_name.getText().toString();
		
		// && short-circuits, so only the first failing check shows a toast. All four length checks
		// run before any name check. Example: phone2 "123" fails at checkPhone(phone2), and
		// nothing after it runs.
		result = checkPhone(phone) && checkPhone(phone2) && checkPhone(phone3) && checkPhone(phone4) && 
					checkPhoneAndName(phone, name) && checkPhoneAndName(phone2, name2) && 
					checkPhoneAndName(phone3, name3) && checkPhoneAndName(phone4, name4);
		
		return result;
	}
	

	/**
	 * Returns false at the first problem found, after showing its toast. It checks duplicates
	 * first, then names without phones, then fill order.
	 */
	private boolean checkNull() {

		boolean result = false;
		String phone = zhujianhu.getText().toString();
		String phone2 = fujianhu1.getText().toString();
		String phone3 = fujianhu2.getText().toString();
		String phone4 = fujianhu3.getText().toString();
		if (phone.equals(phone2) || phone.equals(phone3)
				|| phone.equals(phone4)) {// 监护人电话相同
			// The length guard keeps two empty slots from counting as duplicate numbers.
			if (phone.length() > 0) {
				Toast.makeText(mContext, "监护人号码不能相同", Toast.LENGTH_LONG).show();
				return result;
			}
		}
		if (phone2.equals(phone3) || phone2.equals(phone4)) {// 监护人电话相同
			if (phone2.length() > 0) {
				Toast.makeText(mContext, "监护人号码不能相同", Toast.LENGTH_LONG).show();
				return result;
			}
		}
		if (phone3.equals(phone4)) {// 监护人电话相同
			if (phone3.length() > 0) {
				Toast.makeText(mContext, "监护人号码不能相同", Toast.LENGTH_LONG).show();
				return result;
			}
		}
		String name = zhujianhu_name.getText().toString();
		String name2 = fujianhu1_name.getText().toString();
		String name3 = fujianhu2_name.getText().toString();
		String name4 = fujianhu3_name.getText().toString();

		if (!name.equals("")) {// 输入昵称，但没有输入号码
			if (phone.equals("")) {
				Toast.makeText(mContext,
						this.getString(R.string.code_username_empty), Toast.LENGTH_LONG).show();
				return result;
			}
		}
		if (!name2.equals("")) {// 输入昵称，但没有输入号码
			if (phone2.equals("")) {
				Toast.makeText(mContext,
						this.getString(R.string.code_username_empty), Toast.LENGTH_LONG).show();
				return result;
			}
		}
		if (!name3.equals("")) {// 输入昵称，但没有输入号码
			if (phone3.equals("")) {
				Toast.makeText(mContext,
						this.getString(R.string.code_username_empty), Toast.LENGTH_LONG).show();
				return result;
			}
		}
		if (!name4.equals("")) {// 输入昵称，但没有输入号码
			if (phone4.equals("")) {
				Toast.makeText(mContext,
						this.getString(R.string.code_username_empty), Toast.LENGTH_LONG).show();
				return result;
			}
		}
		// 监护人号码需按顺序填写，前面的不能为空
		if (phone.equals("")) {
			if (!phone2.equals("") || !phone3.equals("") || !phone4.equals("")) {
				Toast.makeText(mContext,
						this.getString(R.string.ui_write_guarder), Toast.LENGTH_LONG).show();
				return result;
			}
		} else if (phone2.equals("")) {
			if (!phone3.equals("") || !phone4.equals("")) {
				Toast.makeText(mContext,
						this.getString(R.string.ui_write_guarder), Toast.LENGTH_LONG).show();
				return result;
			}
		} else if (phone3.equals("")) {
			if (!phone4.equals("")) {
				Toast.makeText(mContext,
						this.getString(R.string.ui_write_guarder), Toast.LENGTH_LONG).show();
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Built during field initialisation on the main thread, so it is bound to the main looper and
	 * handleMessage can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply closes the waiting dialog, including ERROR.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case COMMINT:
				BaseBean base = (BaseBean) msg.obj;
				if (base != null) {
					// Status "0" counts as success and closes the screen. Any other status is
					// passed to ToastUtil as it is.
					if (base.getStatus().equals("0")) {
						Toast.makeText(JianHuSettingActivity.this, "修改成功",
								Toast.LENGTH_LONG).show();
						((Activity) mContext).finish();
					} else {
						ToastUtil.showToast(mContext, base.getStatus());
					}
				}
				break;
			case ERROR:
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			case LIST:
				hBean = (JianhurenBean) msg.obj;
				if (hBean != null) {
					if(hBean.getStatus().equals("0")){
						// Fills slots by list index. Entries past the fourth are ignored, and a
						// shorter list leaves the later fields as they were. Example: a two-entry
						// list fills the primary slot and the first secondary slot.
						for (int i = 0; i < hBean.getList().size(); i++) {
							JianhurenSingBean temp = hBean.getList().get(i);
							if(i==0){
								zhujianhu.setText(temp.getPhone());
								zhujianhu_name.setText(temp.getNicename());
							}else if(i==1){
								fujianhu1.setText(temp.getPhone());
								fujianhu1_name.setText(temp.getNicename());
							}else if(i==2){
								fujianhu2.setText(temp.getPhone());
								fujianhu2_name.setText(temp.getNicename());
							}else if(i==3){
								fujianhu3.setText(temp.getPhone());
								fujianhu3_name.setText(temp.getNicename());
							}
						}
					}else{
						ToastUtil.showToast(mContext, hBean.getStatus());
					}
				}
				break;
			}
		}
	};
}
