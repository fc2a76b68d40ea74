/*
 * Binds a watch to the signed-in account from an IMEI and a phone number. The IMEI can be typed or
 * filled from the scanner's result. Once both fields pass checkNull, a waiting dialog opens and a
 * background thread sends the add-device request with the stored phone and access token. It posts
 * the parsed reply, or the exception, to mHandler on the main thread. On status "0" the handler
 * stores the IMEI locally if no device IMEI is saved yet, then opens MainActivity.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenix.yixin.MainActivity;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

/**
 * 添加手表界面
 */
public class EntryDeviceActivity extends Activity implements View.OnClickListener {
	/**
	 * What-codes the bind thread puts on its Message; mHandler switches on them.
	 */
	private static final int BIND = 101;
	private static final int ERROR = 100;
	private Context mContext;
	private Button entry_ok;
	private EditText imei_edit;
	private EditText phone_edit;
	private ImageView code_but;
	private Dialog mDialog;
	boolean isFromLogin = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever activity returns RESULT_OK, its "result" extra goes into the IMEI field, since
		// the request code is not checked; a non-null Intent with extras is expected then.
		if(resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			imei_edit.setText(result);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_entry_dev);
		String From = getIntent().getStringExtra("From");//是否从登陆界面跳转过来的
		// The null test comes first, so a missing extra leaves isFromLogin false instead of
		// throwing.
		if (From!=null&&From.equals("Login"))
		{
			isFromLogin = true;
		}
		
		initView();
		initData();
	}
	
	/**
	 * Looks up the views and routes the back, confirm, scan and finish buttons to onClick on this
	 * activity.
	 */
	private void initView() {
		Button title_back_but = (Button)findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(this);
		TextView ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setText("录入");
		entry_ok = (Button)findViewById(R.id.entry_ok);
		entry_ok.setOnClickListener(this);
		imei_edit = (EditText)findViewById(R.id.imei_edit);
		phone_edit = (EditText)findViewById(R.id.phone_edit);
		code_but = (ImageView)findViewById(R.id.code_but);
		code_but.setOnClickListener(this);
		Button clearn_safe_but = (Button)findViewById(R.id.clearn_safe_but);
		clearn_safe_but.setVisibility(View.VISIBLE);
		clearn_safe_but.setText(getString(R.string.ui_over));
		clearn_safe_but.setOnClickListener(this);
	}
	
	private void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.entry_ok){
			if(checkNull()){
				// The dialog is stored before the thread starts so the handler can dismiss it
				// whatever the reply.
				mDialog = DialogUtil.getWatting(mContext);
				getBindThread().start();
			}
		}else if(v.getId()==R.id.code_but){
			Intent intent = new Intent(mContext, MipcaActivityCapture.class);
			// 请求码须非负，否则收不到扫码结果
			startActivityForResult(intent, 1);
		}else if(v.getId()==R.id.title_back_but){
			((Activity)mContext).finish();
		}else if(v.getId()==R.id.clearn_safe_but){
			Intent intent = new Intent(mContext, MainActivity.class);
			mContext.startActivity(intent);
			((Activity)mContext).finish();
		}
	}
	
	/**
	 * Checks the fields in order IMEI, phone, length, and toasts only the first problem. For
	 * example, an empty IMEI shows the IMEI message even if the phone is empty, and a 10-character
	 * phone fails the exact-11 check.
	 */
	private boolean checkNull(){
	    boolean flag=false;
	    String imei = imei_edit.getText().toString();
	    String phone = phone_edit.getText().toString();
	    if(imei!=null&&!imei.equals("")){
	    	if(phone!=null&&!phone.equals("")){
	    		if(phone.length()!=11){
	    			Toast.makeText(mContext, "请确保手机号为11位", Toast.LENGTH_SHORT).show();
	    		}else{
	    			flag = true;
	    		}
	    	}else{
	    		Toast.makeText(mContext, "手机号不可为空", Toast.LENGTH_SHORT).show();
	    	}
	    }else{
	    	Toast.makeText(mContext, "IMEI串号不可为空", Toast.LENGTH_SHORT).show();
	    }
		return flag;
	}
	
	/**
	 * Each call builds a new, unstarted thread; the caller must start it.
	 */
	public Thread getBindThread(){
		return new Thread(){
			public void run() {
				super.run();
				Message msg  = new Message();
				String imei = imei_edit.getText().toString();
				String phone = phone_edit.getText().toString();
				String local_phone = SharepreferenceUtil.getUserPhone(mContext);
				String access_token = SharepreferenceUtil.getUserAccessToken(mContext);
				// local_phone and user_phone read the same stored value and are both passed to the
				// request.
				String user_phone = SharepreferenceUtil.getUserPhone(mContext);
				String role = "1";
				try {
					// An exception from the request or from parsing goes to the ERROR branch, so
					// the dialog is still dismissed.
					String json = HttpUtil.getAddDevice(mContext,local_phone,imei,phone,role,access_token,user_phone);
					BaseBean base = JsonUtil.BaseJson(json);
					msg.what = BIND;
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
	
	/**
	 * Created while the activity is constructed, so it handles messages on that thread's looper,
	 * the UI thread, where the views may be touched.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for both BIND and ERROR, so the dialog closes whatever the outcome.
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			switch(msg.what){
			case BIND:
				BaseBean base = (BaseBean) msg.obj;
				if(base!=null){
					// A null bean falls through silently; a status of "0" counts as success.
					if(base.getStatus().equals("0")){
						Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();
						saveDevice(base);
						Intent intent = new Intent(mContext, MainActivity.class);
						mContext.startActivity(intent);
					}else{
						// Passes the raw status code to ToastUtil, which decides the text.
						ToastUtil.showToast(mContext, base.getStatus());
					}
				}
				break;
			case ERROR:
				// Only a generic failure string is shown; the exception in msg.obj is not read.
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
				
			}
			
		}
	};
	
	protected void saveDevice(BaseBean base) {
		//保存设备信息
		DeviceBean device = new DeviceBean();
		// A device IMEI that is already saved is never overwritten; a new bean holding the entered
		// IMEI is stored only when there is no stored object or its IMEI is null or empty.
		if (SharepreferenceUtil.getObject(mContext) == null||
				((DeviceBean)SharepreferenceUtil.getObject(mContext)).getImei() == null||
				((DeviceBean)SharepreferenceUtil.getObject(mContext)).getImei().equals(""))
		{
			device.setImei(imei_edit.getText().toString());
			SharepreferenceUtil.saveObject(device,mContext);
		}
	}
}
