/*
 * Runs the registration screen. The code button checks for an 11-character phone number and
 * requests a verification code on a worker thread. On success it restarts a 120-second countdown
 * that keeps the button unclickable. The register button checks the phone, code and matching
 * passwords, then posts the registration; in international mode the code row is hidden and a fixed
 * code is sent. Network replies and countdown ticks from the Timer thread all arrive at one
 * main-thread handler. A successful registration saves phone and token, opens device entry, and
 * finishes both this screen and the login screen.
 */
package com.evlevik.watch.ui;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.LoginBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends Activity implements View.OnClickListener {
	/**
	 * Assigned in onCreate before initView, which the click handlers and threads rely on.
	 */
	private Context mContext;

	private EditText phone_number_edit;
	private EditText code_edit;
	private Button code_but;
	private EditText pwd_edit;
	private EditText pwd_edit_again;
	private Button regist_but;
	private static final int REGIST = 101;
	private static final int SEND_CODE = 102;
	private static final int ERROR = 100;
	private static final int TIME = 103;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = RegistActivity.this;
		setContentView(R.layout.layout_regist);
		initView();
        initData();
	}

	private void initView() {
		Button title_back_but = (Button) findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(this);
		TextView ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText(getString(R.string.ui_registe));
		regist_but = (Button) findViewById(R.id.regist_but);
		regist_but.setOnClickListener(this);
		phone_number_edit = (EditText) findViewById(R.id.phone_number_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		code_but = (Button) findViewById(R.id.code_but);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		pwd_edit_again = (EditText) findViewById(R.id.pwd_edit_again);
		code_but.setOnClickListener(this);
	}
	/**
	 * In international mode the row is hidden and code_edit gets a default string. This lets
	 * checkNull's non-empty test pass, and the 4-character rule applies only to version 0.
	 */
	private void initData(){
    	RelativeLayout relative_verification_code = (RelativeLayout)findViewById(R.id.relative_verification_code);
        if(HttpUtil.international_version == 1){
        	relative_verification_code.setVisibility(View.GONE);
        	code_edit.setText(getResources().getString(R.string.deafult_code));
        }
    }
	/**
	 * Resets the count to 120 and ticks immediately (delay 0), then every 1000 ms. Each tick
	 * decrements on the timer thread and posts TIME. Trace: the tick at 0 s shows "119秒"; the tick
	 * at 119 s reaches 0 and the handler calls stopTime.
	 */
	public void startTime() {
		timeTmp = 120;
		task = new TimerTask() {
			
			@Override
			public void run() {
				timeTmp--;
				mHandler.sendEmptyMessage(TIME);
			}
		};
		timer = new Timer();
		timer.schedule(task, 0, 1000);
		code_but.setClickable(false);
	}
	
	/**
	 * Acts only once a timer has existed. It restores the button's clickability and label even if
	 * that timer was already cancelled. The timer field is not cleared.
	 */
	public void stopTime() {
		if (timer != null) {
			timer.cancel();
			
			code_but.setClickable(true);
			code_but.setText("获取验证码");
		}
	}
	private Timer timer;
	private TimerTask task;
	/**
	 * Written on the Timer thread and read on the main thread in the TIME case.
	 */
	private int timeTmp = 120;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks from posting to a finished activity.
		stopTime();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.regist_but) {
			if (checkNull()) {
				mDialog = DialogUtil.getWatting(mContext);
				getRegistThread().start();
			}
		} else if (v.getId() == R.id.code_but) {
			// A code is requested only after the phone number passes checkPhone.
			if (checkPhone()) {
				mDialog = DialogUtil.getWatting(mContext);
				getSendCode().start();
			}
		} else if (v.getId() == R.id.title_back_but) {
			((Activity) mContext).finish();
		}
	}

	/**
	 * In international mode a literal code is sent instead of the field text. In domestic mode the
	 * typed code is sent. Both replies are parsed as a LoginBean and posted as REGIST, or ERROR on
	 * any exception.
	 */
	public Thread getRegistThread() {
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String phone = phone_number_edit.getText().toString();
				String pwd = pwd_edit.getText().toString();
				String code = code_edit.getText().toString();
				try {
					String json = "";
                    if(HttpUtil.international_version == 1){
                     json = HttpUtil.getRegister_international(mContext, phone,
									pwd, "888888");
                     
                    }else{
                       json = HttpUtil.getRegister(mContext, phone, pwd, code);
                    }
					

					LoginBean bean = JsonUtil.LoginBeanJson(json);
					msg.what = REGIST;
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
	
	public Thread getSendCode() {
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String phone = phone_number_edit.getText().toString();
				// The type value "1" is passed to the code request unchanged.
				String type="1";
				try {
					String json = HttpUtil.getSendCode(mContext,
							phone,type);
					BaseBean bean = JsonUtil.BaseJson(json);
					msg.what = SEND_CODE;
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
	
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A countdown tick is not an answer, so it leaves the wait dialog showing.
			if (msg.what != TIME && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case REGIST:
				LoginBean login = (LoginBean) msg.obj;
				if (login != null) {
					if (login.getStatus().equals("0")) {
						Toast.makeText(mContext, "注册成功", Toast.LENGTH_LONG).show();
						// Only phone and token are stored here; the user id and device that login
						// saves are not.
						SharepreferenceUtil.saveUserPhone(mContext, login.getPhone());
						SharepreferenceUtil.saveUserAccessToken(mContext, login.getToken()); //保存用户token
						Intent intent = new Intent(mContext, EntryDeviceActivity.class);
						mContext.startActivity(intent);  //跳转添加手表页面
						((Activity) LoginActivity.mContext).finish();
						((Activity) mContext).finish();
					}else{
						ToastUtil.showToast(mContext, login.getStatus());
					}
				}
				break;
			case SEND_CODE:
				BaseBean baseBean = (BaseBean) msg.obj;
				if (baseBean != null) {
					if(baseBean.getStatus().equals("0")){
						Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
						// Stopping first cancels any running timer, so a resend restarts the
						// countdown instead of adding a second one.
						RegistActivity.this.stopTime();
						RegistActivity.this.startTime();
					}else{
						ToastUtil.showToast(mContext, baseBean.getStatus());
					}
				}
				break;
			case TIME:
				// Shows the remaining seconds. At 0 the countdown ends and the button is usable
				// again.
				if (timeTmp > 0) {
					code_but.setText(timeTmp + "秒");
				} else {
					stopTime();
				}
				break;
			case ERROR:
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Returns true only for a non-empty, exactly 11-character string; digits are not checked.
	 */
	private boolean checkPhone() {

		boolean result = false;
		String phone = phone_number_edit.getText().toString();
		if (phone == null || phone.equals("")) {
			Toast.makeText(mContext, "手机号不可为空", Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(mContext, "请确保手机号为11位", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;

	}

	/**
	 * Rules run in order, and the first failure shows a toast and returns false: phone, non-empty
	 * code, 4-character code (domestic only), non-empty password, matching confirmation. Example:
	 * a valid phone with code "123" in domestic mode stops at the length message.
	 */
	private boolean checkNull() {
		boolean result = false;
		String code = code_edit.getText().toString();
		String pwd = pwd_edit.getText().toString();
		String pwd_again = pwd_edit_again.getText().toString();
		if (checkPhone()) {
			if (code == null || code.equals("")) {
				Toast.makeText(mContext, "验证码不可为空", Toast.LENGTH_SHORT).show();

			} else if (HttpUtil.international_version == 0 && code.length() != 4 ) {
				Toast.makeText(mContext, "请确认验证码为4位", Toast.LENGTH_SHORT)
						.show();

			} else if (pwd == null || pwd.equals("")) {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();

			} else if (!pwd_again.equals(pwd)) {
				Toast.makeText(mContext, "请确保两次密码输入一致",
						Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}

		}
		return result;

	}
}
