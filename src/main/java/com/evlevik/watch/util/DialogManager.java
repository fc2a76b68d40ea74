/*
 * Lazily created shared instance that shows a two-button MyDialog with a title and a text body.
 * The first button dismisses the dialog and opens the given path in a browser; the second only
 * dismisses it. While the earlier dialog is still showing, a new call builds nothing and returns
 * that same dialog.
 */
package com.evlevik.watch.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

public class DialogManager {

	public static DialogManager mDialogManager = null;
	MyDialog chooseDialog;
	private Dialog dialog;

	public static DialogManager getInstance() {
		if (mDialogManager == null) {
			mDialogManager = new DialogManager();
		}
		return mDialogManager;
	}

	public MyDialog checkVersionDialog(final Context mContext, String title,
			String content,final String path) {
		if (chooseDialog != null && chooseDialog.isShowing()) {

		} else {
			// The final true makes MyDialog add its button bar, which the two buttons below need
			// in order to appear.
			chooseDialog = new MyDialog(mContext, 0, 0, true);
			chooseDialog.setTitle(title);
			TextView txt = new TextView(mContext);
			txt.setText(content);
			txt.setHeight(200);
			txt.setPadding(15, 10, 15, 10);
			chooseDialog.setDialogView(txt);
			chooseDialog.setFirstButton("确定", new View.OnClickListener() {

				public void onClick(View v) {
					chooseDialog.dismiss();
					jumpBrowser(path, mContext);
				}
			});
			chooseDialog.setSecondButton("取消", new View.OnClickListener() {

				public void onClick(View v) {
					chooseDialog.dismiss();
				}
			});

			chooseDialog.show();
		}
		return chooseDialog;
	}
	/**
	 * 调用浏览器打开链接
	 * @param path
	 * @param client
	 */
	private void jumpBrowser(String path,Context client)
	{
		if (path!=null && !path.equals("") && !path.startsWith("http://") && !path.startsWith("https://")) {
			path = "http://" + path;
		}
		if(isUrl(path))
		{
			// Starts a generic VIEW intent through the supplied context, letting the system pick
			// the app that handles the URL.
			client.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
		}
	}
	
	/**
	 * True only for non-null input that URLUtil.isNetworkUrl accepts, i.e. text starting with an
	 * http or https scheme.
	 */
	public static boolean isUrl(String pInput)
	{
		if (pInput == null) {  
	      return false;  
	   }  
	   return URLUtil.isNetworkUrl(pInput);
	}

}
