/*
 * Runs the login screen and routes the user onward. On creation, a non-empty stored access token
 * skips the form: the screen goes to device entry or to the main screen, depending on whether the
 * stored device has an IMEI. Otherwise the login button checks both fields and shows a wait
 * dialog. It then requests login on a worker thread and posts the parsed LoginBean, or the
 * exception, to mHandler on the main thread. On success the handler saves the session, tags this
 * device with the push library, and navigates. Timed-out tag requests are retried through a second
 * handler.
 */
package com.evlevik.watch.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tornenix.yixin.MainActivity;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.LoginBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DeviceInfo;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.ExampleUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

import java.util.LinkedHashSet;
import java.util.Set;

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button login_but;
	private EditText phone_edit;
	private EditText pwd_edit;
	private static final int ERROR = 100;
	private static final int LOGIN = 101;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Static, so RegistActivity can finish this screen after a registration. Each onCreate
	 * reassigns it, so it refers to the most recently created instance.
	 */
	public static Context mContext;
	private LinearLayout regist_layoutl;
	private TextView regist_txt;
	private TextView regist_forget_pwd;
	private Dialog mDialog;
	AsyncTask<Void, Void, Void> mRegisterTask;
	private static final String WINDOW = "window";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		// Set before initView and initData because both read mContext.
		mContext = LoginActivity.this;
		initView();
		initData();
	}

	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config,
					name));
		}
	}

	private void initView() {
		login_but = (Button) findViewById(R.id.login_but);
		regist_layoutl = (LinearLayout) findViewById(R.id.regist_layout);
		login_but.setOnClickListener(this);
		regist_layoutl.setOnClickListener(this);
		regist_txt = (TextView) findViewById(R.id.regist_txt);
		regist_txt.setOnClickListener(this);
		regist_forget_pwd = (TextView) findViewById(R.id.regist_forget_pwd);
		regist_forget_pwd.setOnClickListener(this);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
	}
	private void initData(){

		// A non-empty stored token counts as an existing session, so this screen finishes before
		// the form is used.
		if(!SharepreferenceUtil.getUserAccessToken(mContext).equals("")){
			// No stored device, or a device whose IMEI is null or empty, sends the user to device
			// entry. Any other stored device opens the main screen.
			if(SharepreferenceUtil.getObject(mContext) == null || ((DeviceBean) SharepreferenceUtil.getObject(mContext)).getImei() == null || ((DeviceBean) SharepreferenceUtil.getObject(mContext)).getImei().equals("")){
					Intent intent = new Intent(mContext, EntryDeviceActivity.class);
					intent.putExtra("From", "Login");
					mContext.startActivity(intent);
					((Activity) mContext).finish();
					return;
			}else{
				Intent intent = new Intent(mContext, MainActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_but) {
			// The request starts only when both fields are filled. The dialog is kept in mDialog
			// so the handler can dismiss it when the answer arrives.
			if (chechNull()) {
				mDialog = DialogUtil.getWatting(mContext);
				getLogin().start();
			}
		} else if (v.getId() == R.id.regist_txt) {
			Intent intent = new Intent(mContext, RegistActivity.class);
			mContext.startActivity(intent);
		} else if (v.getId() == R.id.regist_forget_pwd) {
			Intent intent = new Intent(mContext, ForgetPwdActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Returns true only when both fields are non-empty; the phone is checked first, so only the
	 * first empty field is reported. Text is not trimmed, so a field holding only spaces passes.
	 */
	private boolean chechNull() {
		boolean result = false;
		String phone = phone_edit.getText().toString();
		String pwd = pwd_edit.getText().toString();
		if (phone.equals("")) {
			Toast.makeText(mContext, getString(R.string.code_username_empty),
					Toast.LENGTH_LONG).show();
		} else if (pwd.equals("")) {
			Toast.makeText(mContext, getString(R.string.code_password_empty),
					Toast.LENGTH_LONG).show();
		} else

			result = true;
		return result;

	}
	
	/**
	 * HttpUtil.international_version equal to 1 selects the international endpoint; any other
	 * value selects the domestic one. Either outcome becomes one Message: LOGIN with the parsed
	 * bean, or ERROR with the exception.
	 */
	public Thread getLogin() {
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String phone = phone_edit.getText().toString();
				String pwd = pwd_edit.getText().toString();
				try {
					String json = "";
                    if(HttpUtil.international_version == 1){
                   	 json = HttpUtil.getUserLogin_international(mContext,
									phone, pwd);
                    }else{
                   	 json = HttpUtil.getUserLogin(mContext,
     						phone, pwd);
                    }
					LoginBean bean = JsonUtil.LoginBeanJson(json);
					msg.what = LOGIN;
					msg.obj = bean;
					// UI work is left to mHandler because this code runs off the main thread.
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * The dialog is dismissed first, whichever message arrives.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case LOGIN:
				LoginBean login = (LoginBean) msg.obj;
				// A null bean ends the handling after the dialog is dismissed.
				if (login != null) {
					// "0" means success. Any other status string is handed unchanged to
					// ToastUtil.showToast.
					if (login.getStatus().equals("0")) {
						Toast.makeText(mContext,getString(R.string.code_login_succ), Toast.LENGTH_LONG).show();
						
						// Saved before tagging and navigation so the next screens read the new
						// token and device.
						saveInfo(login);
						// 设置极光推送标签
						init();

						if(login.getExpand3().equals("0")){   //从后台获取是否存在手表信息，没有则为0
							// This branch does not finish the login screen, so Back from device
							// entry returns here. The main-screen branch finishes it.
							Intent intent = new Intent(mContext, EntryDeviceActivity.class);
							mContext.startActivity(intent);
						}else{
							Intent intent = new Intent(mContext, MainActivity.class);
							mContext.startActivity(intent);
							((Activity) mContext).finish();
						}
					}else{
						ToastUtil.showToast(mContext, login.getStatus());
					}
				}
				break;

			case ERROR:
				// Only a generic failure text is shown; the exception in msg.obj is not used.
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Saves phone, user id, device bean and token. The token is what lets initData skip this
	 * screen on the next launch.
	 */
	protected void saveInfo(LoginBean bean) {
		SharepreferenceUtil.saveUserPhone(mContext, bean.getPhone());
		SharepreferenceUtil.saveUserId(mContext, bean.getId());
		SharepreferenceUtil.saveObject(bean.getDevice(),mContext);
		SharepreferenceUtil.saveUserAccessToken(mContext, bean.getToken());
	}

	// 极光推送设置标签的回调，超时则60秒后重试
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				System.out.println(logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				System.out.println(logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					handler.sendMessageDelayed(
							handler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					System.out.println("No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				System.out.println(logs);
			}

		}

	};
	/**
	 * Initialises the push library with the application context. It then sets no alias and a tag
	 * set holding only this device's id, with mTagsCallback reporting the result.
	 */
	private void init() {
		// 初始化
		JPushInterface.init(getApplicationContext());

		// 初始化tag
		Set<String> tagSet = new LinkedHashSet<String>();
		System.out.println(DeviceInfo.getDeviceId(mContext));
		tagSet.add(DeviceInfo.getDeviceId(mContext));
		JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet,
				mTagsCallback);
	}

	/**
	 * Completes the retry loop: MSG_SET_TAGS replays the tag set from msg.obj with the same
	 * callback. The unchecked cast relies on the callback being the sender, which always puts a
	 * Set<String> there.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}
	};
	
	
	
	/**
	 * Shows the intent's "message" extra as a short toast.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			Toast.makeText(mContext,newMessage , Toast.LENGTH_SHORT)
					.show();
		}
	};

}
