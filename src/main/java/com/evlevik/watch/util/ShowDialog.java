/*
 * Builds and shows the app's reusable dialogs (a waiting dialog, single-choice lists and prompt
 * boxes) through one shared instance from getInstance. Each builder keeps its dialog in a field,
 * and while that dialog is still showing it skips rebuilding and returns the existing one, so
 * repeated calls don't stack copies. publicDialog and publicOnlyDialog share one prompt field, and
 * publicDialogAdd and publicDialogCal share another, so an open dialog from one method also blocks
 * its partner. List dialogs store the tapped position in a field and pass it, with the caller's
 * type, to a WheelCallBack.
 */
package com.evlevik.watch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.shouhuan.evlevik.R;

import java.util.List;

public class ShowDialog {
	/**
	 * Created on the first getInstance call and returned by every later call, so all dialog fields
	 * below are shared app-wide.
	 */
	public static ShowDialog myDialog;
	private MyDialog logoutDialog;
	private MyDialog promptDialog;
	private MyDialog promptDialogAdd;
	private MyDialog chooseDialog;
	private MyDialog waitingDialog;
	/**
	 * Row tapped in logoutDialog, or -1 when nothing has been tapped since logoutDialog was last
	 * called.
	 */
	private int chooseId = -1;
	/**
	 * Same as chooseId, but for chooseDialog.
	 */
	private int chooseMediaId = -1;
	public static ShowDialog getInstance(){
		if(myDialog== null){
			myDialog = new ShowDialog();
		}
		return myDialog;
	}
	
	/**
	 * 等待对话框
	 * @param fistButton  是否显示关闭按钮
	 */
	public MyDialog waitingDialog(Context con, String title, String waitText, boolean fistButton) {
		// Empty branch on purpose: while the earlier waiting dialog is visible nothing is rebuilt,
		// and the same dialog is returned with its old title and text.
		if (this.waitingDialog != null && this.waitingDialog.isShowing()) {

		} else {
			this.waitingDialog = new MyDialog(con, 0, 0, false);
			this.waitingDialog.setTitle(title);
			this.waitingDialog.setDialogView(R.layout.dialog_waiting);
			if (fistButton) 
				this.waitingDialog.setFirstButton(con.getString(R.string.weibo_waiting_hide_button), null);
			
			// Views inside the layout are looked up only after show(), the same order every
			// builder in this class follows.
			this.waitingDialog.show();
			
			// A null or empty waitText leaves the layout's own text in place.
			if(waitText!=null&&!"".equals(waitText)){
				TextView dialogMsg = (TextView) waitingDialog.findViewById(R.id.dialog_waiting_text);
				dialogMsg.setText(waitText);
			}
			
		}
		return this.waitingDialog;
	}
	/**
	 * Read this after the callback fires to learn which row was tapped; -1 means none yet.
	 */
	public int getChooseId(){
		return chooseId;
	}
	public MyDialog logoutDialog(Context con,
			OnClickListener logoutSinaListenner,List<String> list,final WheelCallBack callBack,final int type){
		// Reset even when the open dialog is reused, so getChooseId reports -1 until the user taps
		// again.
		chooseId = -1;
		if (this.logoutDialog != null && this.logoutDialog.isShowing()) {

		} else {
			this.logoutDialog = new MyDialog(con, 0, 0, true);
			this.logoutDialog.setTitle(R.string.dialog_user_type_choose);
			this.logoutDialog.setDialogView(R.layout.dialog_user_type_choose);
			this.logoutDialog.show();
			ListView lv_login_select=(ListView) this.logoutDialog.findViewById(R.id.dialog_user_list);
			AdapterDialogList adapter=new AdapterDialogList(con, R.layout.single_selection_list_item, R.id.ctvListItem, list);
			lv_login_select.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Row index 1, the second entry, is marked checked and scrolled to as the initial
			// choice.
			lv_login_select.setItemChecked(1, true);
			lv_login_select.setSelection(1);
			lv_login_select.setAdapter(adapter);
			// 添加监听
			lv_login_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stored before the callback runs, so the callback can also read it through
					// getChooseId; type lets one callback tell several lists apart.
					chooseId = position;
					callBack.getCallBack(chooseId, type);
				}
			});
		}
		return this.logoutDialog;
	}
	public int getChooseMediaId(){
		return chooseMediaId;
	}
	/**
	 * Works like logoutDialog but is titled with firstButText, calls setCancel, and records taps
	 * in chooseMediaId instead of chooseId.
	 */
	public MyDialog chooseDialog(Context con,
			OnClickListener logoutSinaListenner,List<String> list,final WheelCallBack callBack,final int type,String firstButText,OnClickListener listener){
		// Cleared on every call, so getChooseMediaId returns -1 until the next tap.
		chooseMediaId = -1;
		if (this.chooseDialog != null && this.chooseDialog.isShowing()) {

		} else {
			this.chooseDialog = new MyDialog(con, 0, 0, false);
			this.chooseDialog.setTitle(firstButText);
			this.chooseDialog.setDialogView(R.layout.dialog_user_type_choose);
			this.chooseDialog.setCancel();
			this.chooseDialog.show();
			ListView lv_login_select=(ListView) this.chooseDialog.findViewById(R.id.dialog_user_list);
			AdapterDialogList adapter=new AdapterDialogList(con, R.layout.single_selection_list_item, R.id.ctvListItem, list);
			lv_login_select.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv_login_select.setItemChecked(1, true);
			lv_login_select.setSelection(1);
			lv_login_select.setAdapter(adapter);
			// 添加监听
			lv_login_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					chooseMediaId = position;
					callBack.getCallBack(chooseMediaId, type);
				}
			});
		}
		return this.chooseDialog;
	}
	/**
	 * Two-button prompt: the first button runs the caller's listener, the second only dismisses;
	 * the message is drawn in black with 10 px padding above and below.
	 */
	public MyDialog publicDialog(final Context con, String title, String textContent,
			String firstButText, String SecButText, OnClickListener listener) {
		if (this.promptDialog != null && this.promptDialog.isShowing()) {

		} else {
			this.promptDialog = new MyDialog(con, 0, 0, true);
			this.promptDialog.setTitle(title);
			this.promptDialog.setDialogView(R.layout.dialog_prompt);
			this.promptDialog.setFirstButton(firstButText,
					listener);
			this.promptDialog.setSecondButton(SecButText,
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Reads the field at click time, so it dismisses whatever dialog
							// promptDialog holds then.
							if (promptDialog != null && promptDialog.isShowing()) {
								promptDialog.dismiss();
							}
						}
					});
			this.promptDialog.show();
			TextView dialogMsg = (TextView) this.promptDialog.findViewById(R.id.dialog_prompt_text);
			dialogMsg.setText(textContent);
			dialogMsg.setPadding(0, 10, 0, 10);
			dialogMsg.setTextColor(Color.BLACK);
		}
		return this.promptDialog;
	}
	/**
	 * One-button version sharing promptDialog with publicDialog; the text colour is left as the
	 * layout sets it.
	 */
	public MyDialog publicOnlyDialog(final Context con, String title, String textContent,
			String SecButText) {
		if (this.promptDialog != null && this.promptDialog.isShowing()) {

		} else {
			this.promptDialog = new MyDialog(con, 0, 0, true);
			this.promptDialog.setTitle(title);
			this.promptDialog.setDialogView(R.layout.dialog_prompt);
			this.promptDialog.setSecondButton(SecButText,
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (promptDialog != null && promptDialog.isShowing()) {
								promptDialog.dismiss();
							}
						}
					});
			this.promptDialog.show();
			TextView dialogMsg = (TextView) this.promptDialog.findViewById(R.id.dialog_prompt_text);
			dialogMsg.setText(textContent);
			dialogMsg.setPadding(0, 10, 0, 10);
		}
		return this.promptDialog;
	}
	/**
	 * Like publicDialog but kept in promptDialogAdd, with white text, and its second button also
	 * ends the calling screen.
	 */
	public MyDialog publicDialogAdd(final Context con, String title, String textContent,
			String firstButText, String SecButText, OnClickListener listener) {
		if (this.promptDialogAdd != null && this.promptDialogAdd.isShowing()) {

		} else {
			this.promptDialogAdd = new MyDialog(con, 0, 0, true);
			this.promptDialogAdd.setTitle(title);
			this.promptDialogAdd.setDialogView(R.layout.dialog_prompt);
			this.promptDialogAdd.setFirstButton(firstButText,
					listener);
			this.promptDialogAdd.setSecondButton(SecButText,
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (promptDialogAdd != null && promptDialogAdd.isShowing()) {
								// After dismissing, con is cast to Activity and finished, so
								// callers must pass an Activity or the click throws
								// ClassCastException.
								promptDialogAdd.dismiss();
								((Activity) con).finish();
							}
						}
					});
			this.promptDialogAdd.show();
			TextView dialogMsg = (TextView) this.promptDialogAdd.findViewById(R.id.dialog_prompt_text);
			dialogMsg.setText(textContent);
			dialogMsg.setPadding(0, 10, 0, 10);
			dialogMsg.setTextColor(Color.WHITE);
		}

		return this.promptDialogAdd;
	}
	
	/**
	 * Same layout and same promptDialogAdd field as publicDialogAdd, but the second button only
	 * dismisses and leaves the activity running.
	 */
	public MyDialog publicDialogCal(final Context con, String title, String textContent,
			String firstButText, String SecButText, OnClickListener listener) {
		if (this.promptDialogAdd != null && this.promptDialogAdd.isShowing()) {

		} else {
			this.promptDialogAdd = new MyDialog(con, 0, 0, true);
			this.promptDialogAdd.setTitle(title);
			this.promptDialogAdd.setDialogView(R.layout.dialog_prompt);
			this.promptDialogAdd.setFirstButton(firstButText,
					listener);
			this.promptDialogAdd.setSecondButton(SecButText,
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (promptDialogAdd != null && promptDialogAdd.isShowing()) {
								promptDialogAdd.dismiss();
							}
						}
					});
			this.promptDialogAdd.show();
			TextView dialogMsg = (TextView) this.promptDialogAdd.findViewById(R.id.dialog_prompt_text);
			dialogMsg.setText(textContent);
			dialogMsg.setPadding(0, 10, 0, 10);
			dialogMsg.setTextColor(Color.WHITE);
		}

		return this.promptDialogAdd;
	}
	/**
	 * No reuse check here: every call builds and shows a new dialog around the caller's ListView,
	 * and the caller must keep the returned dialog to dismiss it.
	 */
	public MyDialog chooseGoodsPlace(Context con, ListView listView) {
		MyDialog mydialog = new MyDialog(con, 0, 0, true);
		mydialog.setTitle("请选择地点");
		mydialog.setDialogView(listView);
		mydialog.show();
		return mydialog;
	}
}
