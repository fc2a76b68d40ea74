/*
 * Presents the watch settings screen: switches for remote shutdown, safe mode and the 12/24-hour
 * clock, plus links to password change, the about page and logout. onCreateView sets each switch's
 * starting state from the device stored in shared preferences, then attaches listeners that show a
 * waiting dialog and start a worker thread. Each thread reads the token, phone and stored device,
 * makes one HTTP call, parses a BaseBean and posts it to mHandler as SUCC (shutdown) or LIST (the
 * other two), or posts ERROR. mHandler dismisses the dialog and reports the outcome.
 */
package com.tornenix.yixin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.setting.AboutUsActivity;
import com.evlevik.watch.setting.SwitchButton;
import com.evlevik.watch.ui.ForgetPwdActivity;
import com.evlevik.watch.ui.LoginActivity;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

public class Fragment_setting extends Fragment implements View.OnClickListener {

	/**
	 * Message codes: SUCC comes only from shutDown, LIST comes from setSafe and set12hours, and
	 * ERROR comes from any thread that failed.
	 */
	private static final int ERROR = 100;
	private static final int SUCC = 101;
	private static final int LIST = 102;
	private BaseBean hBean = null;

	private Context mContext;
	private Button login_out;
	private Dialog mDialog;
	/**
	 * Kept as a field because mHandler disables it after a successful shutdown.
	 */
	SwitchButton shutdown_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View currentView = inflater.inflate(R.layout.fragment_setting,
				container, false);
		mContext = getActivity();
		login_out = (Button) currentView.findViewById(R.id.login_out);
		login_out.setOnClickListener(this);

		shutdown_btn = (SwitchButton) currentView
				.findViewById(R.id.shutdown_btn);

		SwitchButton swithBtn_safe = (SwitchButton) currentView
				.findViewById(R.id.swithBtn_safe);

		SwitchButton swithBtn_hours = (SwitchButton) currentView
				.findViewById(R.id.swithBtn_hours);

		// The initial switch states are set here, before any listener is attached below.
		DeviceBean deviceBean = (DeviceBean) SharepreferenceUtil
				.getObject(mContext);
		String shutdown_str = null;
		String timetype_str = null;
		String safetySatus_str = null;
		if (deviceBean != null) {
			shutdown_str = deviceBean.getShutdownStatus();
			timetype_str = deviceBean.getTimetype();
			safetySatus_str = deviceBean.getSafetySatus();
		} else {
			// With no stored device there is no watch to set, so the switches cannot be toggled.
			swithBtn_safe.setEnabled(false);
			swithBtn_hours.setEnabled(false);
		}

		// Hours switch: "1" checks it, and any other value or no value leaves it unchecked.
		if (timetype_str != null) {
			if (timetype_str.equals("1")) {
				swithBtn_hours.setChecked(true);
			} else {
				swithBtn_hours.setChecked(false);
			}
		}else{
			swithBtn_hours.setChecked(false);
		}

		// The safe switch is checked for "0", the opposite mapping from the hours switch; null or
		// any other value unchecks it.
		if (safetySatus_str!=null) {
			if (safetySatus_str.equals("0")) {
				swithBtn_safe.setChecked(true);
			}else{
				swithBtn_safe.setChecked(false);
			}
		}else{
			swithBtn_safe.setChecked(false);
		}
		
		// The shutdown switch is checked only for "0"; any other value, or null, disables it
		// instead of unchecking it, so it can be used only when the stored state is "0".
		if (shutdown_str != null) {
			if (shutdown_str.equals("0")) {
				shutdown_btn.setChecked(true);
			}
			else{
				shutdown_btn.setEnabled(false);
			}
		}else{
			shutdown_btn.setEnabled(false);
		}
		
		shutdown_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Turning the switch on sends nothing and only shows a toast. Turning it off sends
				// the shutdown request.
				if (arg1) {
					Toast.makeText(mContext, "不支持远程开机", Toast.LENGTH_SHORT).show();
				} else {
					// Each request replaces mDialog with a new waiting dialog; the handler
					// dismisses whichever dialog mDialog holds when the reply arrives.
					mDialog = DialogUtil.getWatting(mContext);
					shutDown().start();
				}
			}
		});
		swithBtn_safe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					mDialog = DialogUtil.getWatting(mContext);
					// Checking the switch sends "0" and unchecking sends "1", as the initial state
					// above treats a stored "0" as checked.
					setSafe("0").start();
				} else {
					mDialog = DialogUtil.getWatting(mContext);
					setSafe("1").start();
				}
			}
		});

		// Checking sends timetype "1" and unchecking sends "0", matching how the initial state
		// reads the stored value.
		swithBtn_hours.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					mDialog = DialogUtil.getWatting(mContext);
					set12hours("1").start();
				} else {
					mDialog = DialogUtil.getWatting(mContext);
					set12hours("0").start();
				}
			}
		});
		
		LinearLayout changePwd = (LinearLayout) currentView
				.findViewById(R.id.changePwd);
		changePwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ForgetPwdActivity.class);
				mContext.startActivity(intent);
			}
		});

		LinearLayout aboutUs = (LinearLayout) currentView
				.findViewById(R.id.aboutUs);
		aboutUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, AboutUsActivity.class);
				mContext.startActivity(intent);
			}
		});

		return currentView;
	}

	/**
	 * 关机
	 * 
	 * @return
	 */
	public Thread shutDown() {
		// Sends the stored device id with the fixed value "1"; the parsed reply comes back as
		// SUCC, so the handler can disable the shutdown switch on success.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				DeviceBean deviceBean = (DeviceBean) SharepreferenceUtil
						.getObject(mContext);
				// The device is read from shared preferences again here, so the thread uses
				// whatever is stored at the time it runs.
				String id = deviceBean.getId();
				try {
					String json = HttpUtil.shutDown(mContext, id, "1",
							token, user);// 1代表关机
					System.out.println("json:" + json);
					BaseBean aBean = JsonUtil.BaseJson(json);
					msg.what = SUCC;
					msg.obj = aBean;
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
	 * 设置安全模式
	 * 
	 * @return
	 */
	public Thread setSafe(final String status) {
		// Identifies the watch by its IMEI, whereas shutDown and set12hours use its id.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				DeviceBean deviceBean = (DeviceBean) SharepreferenceUtil
						.getObject(mContext);
				String imie = deviceBean.getImei();
				try {
					String json = HttpUtil.setSafe(mContext, imie, status,
							token, user);
					System.out.println("json:" + json);
					BaseBean aBean = JsonUtil.BaseJson(json);
					msg.what = LIST;
					msg.obj = aBean;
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
	 * 12小时 24小时设置
	 * 
	 * @return
	 */
	public Thread set12hours(final String timetype) {
		// Sends the stored device id and the given timetype; the reply comes back as LIST.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				DeviceBean deviceBean = (DeviceBean) SharepreferenceUtil
						.getObject(mContext);
				String id = deviceBean.getId();
				try {
					String json = HttpUtil.set12hours(mContext, id, timetype,
							token, user);
					System.out.println("json:" + json);
					BaseBean aBean = JsonUtil.BaseJson(json);
					msg.what = LIST;
					msg.obj = aBean;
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
	 * 退出登录
	 */
	@Override
	public void onClick(View arg0) {
		// Only the logout button registers this fragment as its click listener.
		switch (arg0.getId()) {
		case R.id.login_out:
			// The login screen starts in a new task that clears the current one, so going back
			// does not return here; afterwards the stored token, user id and phone are overwritten
			// with empty strings and the stored device with null.
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(intent);
			SharepreferenceUtil.saveUserAccessToken(mContext, "");
			SharepreferenceUtil.saveUserId(mContext, "");
			SharepreferenceUtil.saveUserPhone(mContext, "");
			SharepreferenceUtil.saveObject(null, mContext);

			break;
		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; it closes the current waiting
	 * dialog before handling any message code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case SUCC:
				hBean = (BaseBean) msg.obj;
				if (hBean == null)
					return;
				if (hBean.getStatus().equals("0")) {
					Toast.makeText(mContext,
							mContext.getString(R.string.ui_code_done_succ),
							Toast.LENGTH_SHORT).show();
					// After a successful shutdown the switch is disabled, in the same way
					// onCreateView disables it for any stored state other than "0".
					shutdown_btn.setEnabled(false);
				} else {
					// A status other than "0" is shown as text.
					ToastUtil.showToast(mContext, hBean.getStatus());
				}
				break;
			case ERROR:
				// The exception in msg.obj is not read; only a generic failure toast appears.
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			case LIST:
				hBean = (BaseBean) msg.obj;
				// A null bean returns early, after the dialog has already been dismissed.
				if (hBean == null)
					return;
				if (hBean.getStatus().equals("0")) {
					Toast.makeText(mContext,
							mContext.getString(R.string.ui_code_done_succ),
							Toast.LENGTH_SHORT).show();
				} else {
					ToastUtil.showToast(mContext, hBean.getStatus());
				}
				break;
			}
		}
	};
}
