/*
 * Shows a full-screen splash while a worker thread sends a version check with the stored token and
 * phone. The reply goes to UpdateXmlJson.parseJson, and errors are only printed. Two seconds after
 * each resume, the handler stores window sizes derived from the display, opens LoginActivity and
 * finishes the splash. The redirect does not wait for the version check.
 */
package com.evlevik.watch.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.json.UpdateXmlJson;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.WindowUtil;
import com.shouhuan.evlevik.R;

public class StartPage extends Activity {
	
	private Context mContext;
	private static final String WINDOW = "window";
	private ImageView start_img;
	public static final String SIDE_BAR = "sind_bar";
	private static final String FISTR_PAGE ="first_page";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = StartPage.this;
		WindowUtil.setFullScreen(mContext);
		initView();
		// Started once per creation, independent of the splash delay.
		getRequestInfoThread().start();
	}
	private void initView() {
		setContentView(R.layout.layout_start_page);
		
	
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The splash is scheduled from onResume and cancelled in onPause, so only one redirect to
		// LoginActivity is ever queued and none fires after the user has left.
		mHandler.sendEmptyMessageDelayed(FINISH_START_PAGE, 2000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeMessages(FINISH_START_PAGE);
	}
	private static final int FINISH_START_PAGE = 100;
	@SuppressLint("HandlerLeak")
	private  Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_START_PAGE:
				saveWindow();
				Intent intent = new Intent(mContext, LoginActivity.class);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext).finish();
				break;
			}
		}
	};
	/**
	 * Stores in the "window" preferences: height as 0.6 of the display height, width as 0.8 of the
	 * display width, and the raw width. Example, 1080×1920: height 1152, width 864, real_width
	 * 1080. commit writes synchronously before LoginActivity starts.
	 */
	private void saveWindow() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取窗口当前的参数值
		p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		SharedPreferences sp=getSharedPreferences(WINDOW,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt("height", (int) (d.getHeight() * 0.6));
		editor.putInt("width", (int) (d.getWidth() * 0.8));
		editor.putInt("real_width", d.getWidth());
		editor.commit();
	}

	/**
	 * The stored token and phone are read at run time. "1" is passed to the version check
	 * unchanged.
	 */
	public Thread getRequestInfoThread() {
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String access_token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String phone = SharepreferenceUtil.getUserPhone(mContext);
				try {
					String xml = HttpUtil.getCheckTerminalVersion(mContext,
							access_token, phone, "1");
					UpdateXmlJson.parseJson(xml);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
