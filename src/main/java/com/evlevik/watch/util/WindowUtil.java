/*
 * Window helpers that cast the Context to Activity, so any other Context throws
 * ClassCastException; requestWindowFeature must run before setContentView, so call them early in
 * onCreate.
 */
package com.evlevik.watch.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtil {
	/**
	 * 全屏显示，不显示标题栏
	 * @param mContext
	 */
	public static void setFullScreen(Context mContext){
		   ((Activity) mContext).requestWindowFeature(Window.FEATURE_NO_TITLE); 
		   ((Activity) mContext).getWindow().setFlags(
				   WindowManager.LayoutParams.FLAG_FULLSCREEN,
                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * 显示视图，不带标题
	 * @param mContext
	 */
	public static void setFullScreenNoTitle(Context mContext){
		((Activity) mContext).requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
