/*
 * Password-reset screen: it hides the verification-code row in the international build and sends
 * its back, code and submit buttons to one onClick. Back closes the screen, and the code button
 * checks that the account and mobile fields are filled, showing a toast for the first empty one.
 */
package com.evlevik.watch.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evlevik.http.HttpUtil;
import com.shouhuan.evlevik.R;

public class ForgetPwdReset extends Activity implements View.OnClickListener {
	private final int CONNECTION_TYPE_FORGEPSWTCODE = 1;//获取验证码
	private final int CONNECTION_TYPE_FORGEPSWRESET = 2;//忘记密码
	private EditText forgetpwd_username, forgetpwd_newpwd, forgetpwd_mobile,
			forgetpwd_verification_code;
	private Button forgetpwd_verification_code_btn, forgetpwd_update_submit;
	private Context mContext;
	Dialog progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_forgetpwdreset);
		mContext = this;
		initView();
	}
	/**
	 * 初始化组件，控件
	 */
	private void initView() {
		
		RelativeLayout relative_verification_code = (RelativeLayout) findViewById(R.id.relative_verification_code);
			// In the international build the verification-code row is removed from the layout.
			if(HttpUtil.international_version==1){
				relative_verification_code.setVisibility(View.GONE);
			}
		
		forgetpwd_username = (EditText) findViewById(R.id.forgetpwd_username);
		forgetpwd_newpwd = (EditText) findViewById(R.id.forgetpwd_newpwd);
		forgetpwd_mobile = (EditText) findViewById(R.id.forgetpwd_mobile);
		forgetpwd_verification_code = (EditText) findViewById(R.id.forgetpwd_verification_code);


		// 验证码
		findViewById(R.id.forgetpwd_verification_code_btn).setOnClickListener(this);
		
		// 完成
		findViewById(R.id.forgetpwd_update_submit).setOnClickListener(this);

		// 返回
		findViewById(R.id.forgetpwd_back_img).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One listener serves all three views, told apart by view id; the submit button has no
		// case here.
		switch (v.getId()) {
		case R.id.forgetpwd_back_img:
			finish();
			break;
		case R.id.forgetpwd_verification_code_btn:
			String username = forgetpwd_username.getText().toString();
			final String mobile = forgetpwd_mobile.getText().toString();

			Object[] objects = new Object[2];
			objects[0] = mobile;
			objects[1] = username;

			// The account is checked before the mobile, so with both empty only the account
			// message appears.
			if (username.equals("")) {
				Toast.makeText(mContext, "账号不能为空", Toast.LENGTH_LONG).show();
			} else if (mobile.equals("")) {
				Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG).show();
			} 

			break;
		}
	}
	
}
