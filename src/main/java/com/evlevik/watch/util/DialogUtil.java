/*
 * Builds a dialog from the app's progress layout and alert theme, shows it at once and returns it
 * so the caller can dismiss it when the work ends; a plain ProgressBar view can also be created on
 * its own.
 */
package com.evlevik.watch.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.shouhuan.evlevik.R;

public class DialogUtil {
	public static Dialog getWatting(Context mContext){
		Dialog progressBar =new Dialog(mContext,R.style.theme_dialog_alert);
        progressBar.setContentView(R.layout.progress_dialog_layout);
        progressBar.setCancelable(true);
        if(progressBar.isShowing()){
        	progressBar.dismiss();
        }
        progressBar.show();
		return progressBar;
	}
	
	/**
	 * Same as the one-argument form, except the caller decides whether the back key may cancel the
	 * dialog.
	 */
	public static Dialog getWatting(Context mContext,boolean cancel){
		Dialog progressBar =new Dialog(mContext,R.style.theme_dialog_alert);
        progressBar.setContentView(R.layout.progress_dialog_layout);
        progressBar.setCancelable(cancel);
        if(progressBar.isShowing()){
        	progressBar.dismiss();
        }
        progressBar.show();
		return progressBar;
	}
	
	public static ProgressBar getProgressBar(Context mContext){
		return new ProgressBar(mContext);
	}
}
