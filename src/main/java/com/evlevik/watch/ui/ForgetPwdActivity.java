/*
 * Resets the account password from a phone number, an SMS code and a new password entered twice.
 * The phone field starts with the stored user phone. The code button sends a code request, and a
 * successful reply starts a 120-step countdown. A Timer posts TIME ticks to mHandler, which shows
 * the remaining count on the button and re-enables it at zero. The submit button validates all
 * fields and sends the reset request on a background thread. A successful reply stores the
 * returned phone and token, then closes the screen.
 */
package com.evlevik.watch.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	/**
	 * What-codes for mHandler: request replies, failures and countdown ticks share one handler.
	 */
	private static final int REGIST = 101;
	private static final int SEND_CODE = 102;
	private static final int TIME = 103;
	private static final int ERROR = 100;
	private Button regist_but;
	private Dialog mDialog;
	private Context mContext;
	private TimerTask task;
	private Timer timer;
	/**
	 * Seconds left in the countdown; the timer thread decrements it and the UI thread reads it in
	 * mHandler.
	 */
	private int timeTmp = 120;
	private EditText phone_number_edit;
	private EditText code_edit;
	private EditText pwd_edit;
	private EditText pwd_edit_again;
	private Button code_but;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_forget_pwd);
		initView();
		initData();
	}
	
	private void initView() {
		Button title_back_but = (Button)findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(this);
		TextView ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setText(getString(R.string.ui_forgot_password));
		regist_but = (Button)findViewById(R.id.regist_but);
		regist_but.setOnClickListener(this);
		phone_number_edit = (EditText)findViewById(R.id.phone_number_edit);
		code_edit = (EditText)findViewById(R.id.code_edit);
		code_but = (Button)findViewById(R.id.code_but);
		pwd_edit = (EditText)findViewById(R.id.pwd_edit);
		pwd_edit_again = (EditText)findViewById(R.id.pwd_edit_again);
		code_but.setOnClickListener(this);
		
		RelativeLayout relative_verification_code=(RelativeLayout) findViewById(R.id.relative_verification_code);
		// In this mode the code row is hidden and a default code string fills the field, so
		// checkNull still finds a code; it must still be 4 characters long.
		if (HttpUtil.international_version == 1)
		{
			relative_verification_code.setVisibility(View.GONE);
			code_edit.setText(getResources().getString(R.string.deafult_code));
		}
	}
	
	private void initData() {
		String phone = SharepreferenceUtil.getUserPhone(mContext);
		phone_number_edit.setText(phone);
	}
	
	/**
	 * 开始倒计时
	 */
	public void startTime(){
		// Reset on each start so a resend counts from the top again.
		timeTmp = 120;
		task = new TimerTask() {
			@Override
			public void run() {
				timeTmp--;
				mHandler.sendEmptyMessage(TIME);
			}
		};
		// A cancelled Timer cannot be rescheduled, so each start builds a new one.
		timer = new Timer();
		// No initial delay, so the first tick arrives at once. The button shows 119, then counts
		// down once a second until the tick that leaves 0 calls stopTime, about 119 seconds later.
		timer.schedule(task, 0, 1000);
		code_but.setClickable(false);
	}
	
	/**
	 * 停止倒计时
	 */
	public void stopTime(){
		// The timer field is not cleared, so later calls cancel it again and reset the button;
		// before the first start nothing happens.
		if(timer!=null){
			timer.cancel();
			code_but.setClickable(true);
			code_but.setText("获取验证码");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so it does not keep posting ticks after the screen is gone.
		stopTime();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.regist_but){
			if(checkNull()){
				mDialog = DialogUtil.getWatting(mContext);
				getRegistThread().start();
			}
		}else if(v.getId()==R.id.code_but){
			if(checkPhone()){
				// Shares mDialog with the submit path; the handler dismisses it on any reply but a
				// tick.
				mDialog = DialogUtil.getWatting(mContext);
				getSendCode().start();//获取验证码
			}
		}else if(v.getId()==R.id.title_back_but){
			((Activity)mContext).finish();
		}
	}
	
	/**
	 * Returns a new unstarted thread; it sends the stored token and phone with the entered phone,
	 * code and new password, and parses the reply as a LoginBean.
	 */
	public Thread getRegistThread(){
		return new Thread(){
			public void run() {
				super.run();
				Message msg  = new Message();
				String access_token = SharepreferenceUtil.getUserAccessToken(mContext);
				String user_phone = SharepreferenceUtil.getUserPhone(mContext);
				String phone = phone_number_edit.getText().toString();
				String pwd = pwd_edit.getText().toString();
				String code = code_edit.getText().toString();
				try {
					String json = HttpUtil.getUpdatePwd(mContext,access_token,user_phone,phone,code,pwd);
					LoginBean login = JsonUtil.LoginBeanJson(json);
					msg.what = REGIST;
					msg.obj = login;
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
	
	public Thread getSendCode(){
		return new Thread(){
			public void run() {
				super.run();
				Message msg  = new Message();
				String phone = phone_number_edit.getText().toString();
				// Fixed request type for this screen's code request; its meaning is set by the
				// server.
				String code_type = "1";
				try {
				    //获取验证码
					String json = HttpUtil.getSendCode(mContext,phone,code_type);
					BaseBean base = JsonUtil.BaseJson(json);
					msg.what = SEND_CODE;
					msg.obj = base;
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
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A countdown tick is not an answer, so it leaves the wait dialog showing.
			if(msg.what!=TIME&&mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			switch(msg.what){
			case REGIST:
				LoginBean login = (LoginBean) msg.obj;
				if(login!=null){
					if(login.getStatus().equals("0")){
						Toast.makeText(mContext, "修改成功成功", Toast.LENGTH_LONG).show();
						// On success the returned phone and token replace the stored ones.
						SharepreferenceUtil.saveUserPhone(mContext, login.getPhone());
						SharepreferenceUtil.saveUserAccessToken(mContext, login.getToken());
						((Activity)mContext).finish();
					}else{
						ToastUtil.showToast(mContext, login.getStatus());
					}
				}
				break;
			case SEND_CODE:
				BaseBean base = (BaseBean) msg.obj;
				if(base!=null){
					if(base.getStatus().equals("0")){
						Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
						// Cancels any running countdown first so two timers never decrement
						// timeTmp together.
						stopTime();
						startTime();
					}else{
						ToastUtil.showToast(mContext, base.getStatus());
					}
				}
				break;
			case TIME:
				// Positive counts are shown as the button text; at zero stopTime restores the
				// label and clickability.
				if(timeTmp > 0){
					code_but.setText(timeTmp+"");
				}else{
					stopTime();
				}
				break;
			case ERROR:
				// Shows a generic failure; the exception in msg.obj is not used.
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
	};
	
	/**
	 * Accepts only a non-empty phone of exactly 11 characters; used alone before a code request
	 * and as the first step of checkNull.
	 */
	private boolean checkPhone(){
	    boolean flag=false;
	    String phone = phone_number_edit.getText().toString();
	    if(phone!=null&&!phone.equals("")){
	    	if(phone.length()!=11){
	    		Toast.makeText(mContext, "请确保手机号为11位", Toast.LENGTH_SHORT).show();
	    	}else{
	    		flag = true;
	    	}
	    }else{
	    	Toast.makeText(mContext, "手机号不可为空", Toast.LENGTH_SHORT).show();
	    }
		return flag;
	}
	
	/**
	 * Checks phone, then code presence, code length of exactly 4, password presence, then an exact
	 * match with the confirmation. Only the first failure is toasted, e.g. "123" as the code fails
	 * on length before the password is examined.
	 */
	private boolean checkNull(){
	    boolean flag=false;
	    String code = code_edit.getText().toString();
	    String pwd = pwd_edit.getText().toString();
	    String pwd_again = pwd_edit_again.getText().toString();
	    if(checkPhone()){
	    	if(code!=null&&!code.equals("")){
				if(code.length()!=4){
					Toast.makeText(mContext, "请确认验证码为4位", Toast.LENGTH_SHORT).show();
				}else{
					if(pwd!=null&&!pwd.equals("")){
						if(!pwd_again.equals(pwd)){
							Toast.makeText(mContext, "请确保两次密码输入一致", Toast.LENGTH_SHORT).show();
						}else{
							flag = true;
						}
					}else{
						Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(mContext, "验证码不可为空", Toast.LENGTH_SHORT).show();
			}
	    }
		return flag;
	}

}
