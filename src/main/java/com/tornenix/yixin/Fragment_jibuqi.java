/*
 * Shows a watch's pedometer readings and its on/off switch for the device stored in shared
 * preferences, and lets the user open a time picker only while that switch is on and enabled.
 * onCreateView reads the stored device, copies its id and IMEI into static fields and starts two
 * worker threads: one fetches the device detail, the other the step figures. Each thread makes its
 * HTTP call and parses the JSON off the UI thread, then hands the parsed bean or the exception to
 * mHandler, which updates the views. onResume uses a stored flag to decide whether the switch may
 * be used.
 */
package com.tornenix.yixin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.bean.JiBuQiBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.setting.PickerTimeActivity2;
import com.evlevik.watch.setting.SwitchButton;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

public class Fragment_jibuqi extends Fragment implements View.OnClickListener {
	/**
	 * Message codes shared by the worker threads and mHandler: SUCC carries a JiBuQiBean, Detail a
	 * DeviceBean, LIST a BaseBean and ERROR the caught exception.
	 */
	private static final int ERROR = 100;
	private static final int SUCC = 101;
	private static final int LIST = 102;
	private static final int TEMP = 103;
	private static final int Detail = 104;
	private BaseBean hBean = null;
	private Context mContext;
	private Dialog mDialog;
	private Button login_out;
	private TextView calorie;// 卡路里
	private TextView step;// 步数
	private TextView walkDistance;// 行走距离
	private TextView steps_number;// 总步数

	SwitchButton swithBtn_setting;
	DeviceBean deviceBeanFrom;
	/**
	 * Static, so all instances of this fragment share the last stored device's id and IMEI;
	 * getChildrenDetail reads them, so they must be set before that thread starts, as onCreateView
	 * does.
	 */
	static String child_id;
	static String child_imei;
	/**
	 * Static and public, so it refers to the time view of the most recently created instance;
	 * mHandler writes the formatted step time into it.
	 */
	public static TextView setting_time_text;// 时间

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View currentView = inflater.inflate(R.layout.fragment_jibuqi,
				container, false);
		mContext = getActivity();
		swithBtn_setting = (SwitchButton) currentView
				.findViewById(R.id.swithBtn_setting);
		setting_time_text = (TextView) currentView
				.findViewById(R.id.setting_time_text);
		calorie = (TextView) currentView.findViewById(R.id.calorie);
		step = (TextView) currentView.findViewById(R.id.step);
		walkDistance = (TextView) currentView.findViewById(R.id.walkDistance);
		steps_number = (TextView) currentView.findViewById(R.id.steps_number);
		mDialog = DialogUtil.getWatting(mContext);

		// If no device is stored, neither request is made and the views keep their layout values.
		DeviceBean deviceBean = (DeviceBean) SharepreferenceUtil
				.getObject(mContext);
		if (deviceBean != null) {
			child_id = deviceBean.getId();
			child_imei = deviceBean.getImei();
			// Both threads run at the same time, so their results can reach mHandler in either
			// order; both set the switch and the time text, and the later message wins.
			getChildrenDetail().start();
			getStep().start();
		}

		setting_time_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker opens only when the switch is both checked and enabled; onResume may
				// disable it, and the server replies decide whether it is checked.
				if (swithBtn_setting.isChecked()&&swithBtn_setting.isEnabled()) {
					Intent intent = new Intent(mContext,
							PickerTimeActivity2.class);
					mContext.startActivity(intent);
				}else{
					Toast.makeText(mContext, getResources().getString(R.string.ui_jbq_must_on), Toast.LENGTH_LONG).show();
				}
			}
		});

		return currentView;
	}

	public void onResume() {
		super.onResume();
		// Only the exact stored value "false" disables the switch; a missing value (null) or any
		// other string enables it.
		String ifClick = SharepreferenceUtil.get("MaindOfClick", mContext);
		if (ifClick != null&&ifClick.equals("false")) {
			swithBtn_setting.setEnabled(false);
		}else{
			swithBtn_setting.setEnabled(true);
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Created along with the fragment, this handler is bound to the looper of the thread that
	 * constructs it, so view updates run there instead of on the worker threads. It closes the
	 * waiting dialog first, whatever the message code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {

			case SUCC:
				JiBuQiBean bean =(JiBuQiBean) msg.obj;
				if (bean!=null){
					String stepTime = bean.getStepTime();
					// The time string is shown only if it has at least nine characters, split
					// after the second and the seventh: "123456789" shows as "12:34567:89". A
					// shorter or null value leaves the text unchanged.
					if (stepTime!=null&&stepTime.length()>=9){
						setting_time_text.setText(stepTime.substring(0,2)+":"+stepTime.substring(2,7)+":"+stepTime.substring(7,9));
					}
					calorie.setText(bean.getCalorie());
					step.setText(bean.getStep());
					walkDistance.setText(bean.getWalkDistance());
					// The total-steps view shows the same step value as the step view.
					steps_number.setText(bean.getStep());
					// A status of "1" checks the switch; any other value unchecks it.
					if(bean.getStatus().equals("1")){
						swithBtn_setting.setChecked(true);
					}else{
						swithBtn_setting.setChecked(false);
					}
				}
				break;
			// Posted for any exception in a worker thread; the exception in msg.obj is not read,
			// and only a generic failure toast is shown.
			case ERROR:
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			case LIST:
				hBean = (BaseBean) msg.obj;
				// A null bean returns early; the dialog has already been dismissed above.
				if (hBean == null)
					return;
				if (hBean.getStatus().equals("0")) {
					Toast.makeText(mContext,
							getString(R.string.ui_code_done_succ),
							Toast.LENGTH_SHORT).show();
				} else {
					// Any status other than "0" is passed to ToastUtil as the text to show.
					ToastUtil.showToast(mContext, hBean.getStatus());
				}
				break;
			case Detail:
				deviceBeanFrom = (DeviceBean) msg.obj;
				if (deviceBeanFrom == null)
					return;
				if (deviceBeanFrom.getStepStatus().equals("1")) {//获取计步器状态
					swithBtn_setting.setChecked(true);
				} else{
					swithBtn_setting.setChecked(false);
				}
				// Uses the same nine-character formatting as the SUCC case, applied to the device
				// detail's step time.
				String stepTime = deviceBeanFrom.getStepTime();
				if (stepTime!=null&&stepTime.length()>=9){
					setting_time_text.setText(stepTime.substring(0,2)+":"+stepTime.substring(2,7)+":"+stepTime.substring(7,9));
				}
				break;
			}
		}
	};

	/**
	 * 获取该孩子的信息
	 * 
	 * @return
	 */
	public Thread getChildrenDetail() {
		// The thread posts a Detail message on success and ERROR on any exception, and the handler
		// tells the user of the failure.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				try {
					// The network call and the parsing both sit inside the try, so a failure in
					// either one ends in an ERROR message.
					String json = HttpUtil.getChildrenDetail(mContext,
							child_id, child_imei, token, user);
					System.out.println("getChildrenDetail====json:" + json);
					DeviceBean aBean = JsonUtil.DetailChildBeanJson(json);
					msg.what = Detail;
					msg.obj = aBean;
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
	 * 设置安全模式
	 * 
	 * @return
	 */
	public Thread setSafe(final String status) {
		// Reads the stored device inside the thread and sends the given status together with its
		// IMEI; the reply comes back as LIST, and the handler shows success for status "0".
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				DeviceBean deviceBean = (DeviceBean) SharepreferenceUtil
						.getObject(mContext);
				String imie = deviceBean.getImei();
				try {
					String json = HttpUtil.setSafe(mContext, imie, status,
							token, user);
					System.out.println("json:" + json);
					BaseBean aBean = JsonUtil.BaseJson(json);
					msg.what = LIST;
					msg.obj = aBean;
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
	 * 获取计步器
	 * 
	 * @return
	 */
	public Thread getStep() {
		// Looks up the stored device again inside the thread, rather than using child_id, and
		// requests the step data by its id; the parsed JiBuQiBean comes back as SUCC.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);
				DeviceBean deviceBean = (DeviceBean) SharepreferenceUtil
						.getObject(mContext);
				String id = deviceBean.getId();
				try {
					System.out.println("id====" + id);
					String json = HttpUtil.getStep(mContext, id, token, user);
					System.out.println("device_getStep====json:" + json);
					JiBuQiBean aBean = JsonUtil.JiBuQiBeanJson(json);
					msg.what = SUCC;
					msg.obj = aBean;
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
}
