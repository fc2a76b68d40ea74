/*
 * Adds a watch to the account from an IMEI and phone number, filled in by typing or from the
 * scanner's result. After checkNull passes, a waiting dialog opens and a background thread sends
 * the add-device request with the stored phone and access token. It posts the parsed reply, or the
 * exception, to mHandler on the main thread. On status "0" the handler sets result code 5005 and
 * finishes, so the caller learns of the binding through its result.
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

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

/**
 * 添加手表
 */
public class EntryDeviceInsideActivity extends Activity implements View.OnClickListener {
	/**
	 * Message what-codes shared by the bind thread and mHandler.
	 */
	private static final int BIND = 101;
	private static final int ERROR = 100;
	private Context mContext;
	private Button entry_ok;
	private EditText imei_edit;
	private EditText phone_edit;
	private ImageView code_but;
	private Dialog mDialog;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not compared, so any RESULT_OK result with a "result" extra fills
		// the IMEI field; data must then be non-null.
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
		initView();
		initData();
	}
	
	/**
	 * The finish button gets its own listener that just closes the screen, so onClick handles only
	 * back, confirm and scan.
	 */
	private void initView() {
		Button title_back_but = (Button)findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(this);
		TextView ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setText(getString(R.string.code_add));
		entry_ok = (Button)findViewById(R.id.entry_ok);
		entry_ok.setOnClickListener(this);
		imei_edit = (EditText)findViewById(R.id.imei_edit);
		phone_edit = (EditText)findViewById(R.id.phone_edit);
		code_but = (ImageView)findViewById(R.id.code_but);
		code_but.setOnClickListener(this);
		Button finish_but = (Button) findViewById(R.id.finish_but);
		finish_but.setText(getString(R.string.ui_over));
		finish_but.setVisibility(View.VISIBLE);
		finish_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	private void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.entry_ok){
			if(checkNull()){
				// Kept in mDialog before the thread starts so the handler's dismiss can find it.
				mDialog = DialogUtil.getWatting(mContext);
				getBindThread().start();
			}
		}else if(v.getId()==R.id.code_but){
			Intent intent = new Intent(mContext, MipcaActivityCapture.class);
			// 请求码须非负，否则收不到扫码结果
			startActivityForResult(intent, 1);
		}else if(v.getId()==R.id.title_back_but){
			((Activity)mContext).finish();
		}
	}
	
	/**
	 * Returns true only for a non-empty IMEI and a phone of exactly 11 characters. The first
	 * failed check shows its toast, e.g. "123" as the phone fails on length.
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
	    		Toast.makeText(mContext, getString(R.string.code_phone_empty), Toast.LENGTH_SHORT).show();
	    	}
	    }else{
	    	Toast.makeText(mContext, getString(R.string.code_imei_empty), Toast.LENGTH_SHORT).show();
	    }
		return flag;
	}
	
	/**
	 * A fresh unstarted thread per call; the confirm handler starts it.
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
				// Reads the same preference as local_phone, so one stored phone is sent in two
				// parameters.
				String user_phone = SharepreferenceUtil.getUserPhone(mContext);
				String role = "1";
				try {
					// Network or parse failures are caught and reported as ERROR, never left
					// unanswered.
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
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so every reply, good or bad, closes the dialog.
			if(mDialog!=null&&mDialog.isShowing()){
				mDialog.dismiss();
			}
			switch(msg.what){
			case BIND:
				BaseBean base = (BaseBean) msg.obj;
				if(base!=null){
					// A null bean shows nothing; status "0" means the binding succeeded.
					if(base.getStatus().equals("0")){
						Toast.makeText(mContext, getString(R.string.ui_code_done_succ), Toast.LENGTH_LONG).show();
						// Code 5005 lets the opener tell a completed binding from a plain back
						// press, which leaves the default result.
						setResult(5005);
						((Activity)mContext).finish();
					}else{
						// The status code itself goes to ToastUtil for display.
						ToastUtil.showToast(mContext, base.getStatus());
					}
				}
				break;
			case ERROR:
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
				
			}
			
		}
	};
	
	/**
	 * Saves a new bean holding the entered IMEI only when no device object, or one with a null or
	 * empty IMEI, is stored; an existing IMEI is kept.
	 */
	protected void saveDevice(BaseBean base) {
		//保存设备信息
		DeviceBean device = new DeviceBean();
		if (SharepreferenceUtil.getObject(mContext) == null||
				((DeviceBean)SharepreferenceUtil.getObject(mContext)).getImei() == null||
				((DeviceBean)SharepreferenceUtil.getObject(mContext)).getImei().equals(""))
		{
			device.setImei(imei_edit.getText().toString());
			SharepreferenceUtil.saveObject(device,mContext);
		}
	}
}
