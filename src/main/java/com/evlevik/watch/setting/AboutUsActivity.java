/*
 * Shows the about-us screen from aboutus_layout. The back image button is the only view wired up,
 * and clicking it finishes the activity.
 */
package com.evlevik.watch.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shouhuan.evlevik.R;

public class AboutUsActivity extends Activity implements View.OnClickListener{

	/*
	 * 事件类型 0.版本更新
	 */
	Button rightBtn;		//版本更新按钮
	Button btn_version_update;
	LinearLayout recent_browse;     //最近浏览
	TextView tv;
	private final int CONNECTION_TYPE_VERSION_UPDATE = 0;
	
	

	private Context mContext;
	private ImageButton about_img_back;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.aboutus_layout);
		 
		 mContext = this;
		 initView();
		 
	}
	
	/**
	 * 查找layout控件
	 */
	private void initView() {
		// The view is looked up only to attach this activity as its listener; no reference to it
		// is kept.
		findViewById(R.id.about_img_back).setOnClickListener(this);
	}
	  
	@Override
	public void onClick(View view) {
		// Views are told apart by id so several can share this one listener; a click on any other
		// id does nothing.
		int viewId = view.getId();
		// 返回按钮
		if (viewId == R.id.about_img_back) {
			finish();
		}
	}
}
