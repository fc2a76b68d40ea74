/*
 * Lets the user pick a start and an end time on four wheels (hour and minute for each) and sends
 * the chosen range to the server. Each wheel change, or the end of a scroll, rebuilds the
 * "HH:mm-HH:mm" text in time_end through reSetTime, which only accepts ranges whose end is after
 * the start. The finish button copies that text to a static field of Fragment_jibuqi, strips the
 * colons into jingyin_time_str and starts the thread from setTime. The thread posts its result to
 * mHandler, which closes the waiting dialog and shows a toast on the main thread. The timeChanged
 * and timeScrolled flags stop the TimePicker and the start wheels from feeding changes back into
 * each other.
 */
package com.evlevik.watch.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.tornenix.yixin.Fragment_jibuqi;
import com.evlevik.http.HttpUtil;
import com.evlevik.watch.bean.BaseBean;
import com.evlevik.watch.bean.DeviceBean;
import com.evlevik.watch.json.JsonUtil;
import com.evlevik.watch.util.DialogUtil;
import com.evlevik.watch.util.SharepreferenceUtil;
import com.evlevik.watch.util.ToastUtil;
import com.shouhuan.evlevik.R;

import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 选择时间
 */
public class PickerTimeActivity2 extends Activity {
	private Context mContext;
	WheelView hours;
	WheelView mins;
	WheelView hours_end;
	WheelView mins_end;
	TextView time_end;
	private Dialog mDialog;
	/**
	 * True while the wheels push their values into the TimePicker, so the picker's own change
	 * listener does not write them back to the wheels.
	 */
	private boolean timeChanged = false;
	/**
	 * True during a wheel scroll; change events are ignored until the scroll ends and are then
	 * handled once in onScrollingFinished.
	 */
	private boolean timeScrolled = false;
	private static final int ERROR = 100;
	private static final int SUCC = 101;
	private static final int LIST = 102;
	/**
	 * Last parsed server reply, kept after the LIST message is handled.
	 */
	private BaseBean hBean = null;
	/**
	 * Time range without colons, e.g. "08:30-17:45" becomes "0830-1745"; the thread in setTime
	 * reads it, so it must be set before start().
	 */
	String jingyin_time_str;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The waiting dialog is closed for every message code before the reply itself is
			// handled.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case SUCC:
				break;
			case LIST:
				hBean = (BaseBean) msg.obj;
				if (hBean != null) {
					// Status "0" means success: a toast, then the activity closes; any other
					// status text is shown to the user as it is.
					if (hBean.getStatus().equals("0")) {
						Toast.makeText(mContext,
								getString(R.string.ui_code_done_succ), Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						ToastUtil.showToast(mContext, hBean.getStatus());
					}
				}
				break;
			case ERROR:
				Toast.makeText(mContext, R.string.code_request_failed, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.time_layout2);
		Button title_back_but = (Button) this.findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 完成按钮
		Button finish_but = (Button) this.findViewById(R.id.finish_but);
		finish_but.setVisibility(View.VISIBLE);
		finish_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Copies whatever time_end shows, which is the last range reSetTime accepted, or
				// the layout's initial text if no valid range has been picked yet.
				Fragment_jibuqi.setting_time_text.setText(time_end.getText());
				jingyin_time_str=time_end.getText().toString().replace(":", "");

				mDialog = DialogUtil.getWatting(mContext);
				// The thread is started before finish(), and its reply is still delivered to
				// mHandler on the main thread after the activity begins closing.
				setTime().start();
				finish();
			}
		});
		TextView ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleName.setText(getString(R.string.ui_time_setting));

		time_end = (TextView) findViewById(R.id.time_end);
		hours = (WheelView) findViewById(R.id.hour);
		NumericWheelAdapter hAdapter = new NumericWheelAdapter(0, 23);
		hours.setAdapter(hAdapter);
		hours.setLabel(getString(R.string.ui_time_hour));
		mins = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter mAdapter = new NumericWheelAdapter(0, 59, "%02d");
		mins.setAdapter(mAdapter);
		mins.setLabel(getString(R.string.ui_time_min));

		// Minute wheels are cyclic, so scrolling past 59 wraps to 00; the hour wheels stop at 0
		// and 23.
		mins.setCyclic(true);
		hours_end = (WheelView) findViewById(R.id.hour_end);
		NumericWheelAdapter hAdapter_end = new NumericWheelAdapter(0, 23);
		hours_end.setAdapter(hAdapter_end);
		hours_end.setLabel(getString(R.string.ui_time_hour));

		mins_end = (WheelView) findViewById(R.id.mins_end);
		NumericWheelAdapter mAdapter_end = new NumericWheelAdapter(0, 59,
				"%02d");
		mins_end.setAdapter(mAdapter_end);
		mins_end.setLabel(getString(R.string.ui_time_min));

		mins_end.setCyclic(true);

		// set current time
		final TimePicker picker = (TimePicker) findViewById(R.id.time);
		picker.setIs24HourView(true);

		// All four wheels and the picker start at the current time, so start equals end and any
		// change that leaves them equal is rejected by reSetTime until the end moves past the
		// start.
		Calendar c = Calendar.getInstance();
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);
		hours.setCurrentItem(curHours);
		mins.setCurrentItem(curMinutes);

		hours_end.setCurrentItem(curHours);
		mins_end.setCurrentItem(curMinutes);

		picker.setCurrentHour(curHours);
		picker.setCurrentMinute(curMinutes);

		// add listeners
		addChangingListener(mins, getString(R.string.ui_time_min));
		addChangingListener(hours, getString(R.string.ui_time_hour));
		addChangingListener(mins_end, getString(R.string.ui_time_min));
		addChangingListener(hours_end, getString(R.string.ui_time_hour));

		// Shared by all four wheels: a change outside a scroll copies only the start wheels into
		// the picker and then re-validates the whole range.
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					picker.setCurrentHour(hours.getCurrentItem());
					picker.setCurrentMinute(mins.getCurrentItem());
					timeChanged = false;
					reSetTime();

				}
			}
		};
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);
		hours_end.addChangingListener(wheelListener);
		mins_end.addChangingListener(wheelListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			// Once a scroll ends, does the same sync and validation a single time for the final
			// wheel position.
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				picker.setCurrentHour(hours.getCurrentItem());
				picker.setCurrentMinute(mins.getCurrentItem());
				reSetTime();
				timeChanged = false;

			}
		};
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
		hours_end.addScrollingListener(scrollListener);
		mins_end.addScrollingListener(scrollListener);

		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// Only edits made on the picker itself reach the start wheels; updates driven by
				// the wheels are filtered out by timeChanged.
				if (!timeChanged) {
					hours.setCurrentItem(hourOfDay, true);
					mins.setCurrentItem(minute, true);

				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mDialog) {
			mDialog.dismiss();
		}
	}

	// 联网，设置时间
	public Thread setTime() {
		// Returns an unstarted thread, so the caller must call start(). It reads the token, phone
		// and saved DeviceBean from preferences and sends jingyin_time_str; any exception from the
		// request or the JSON parse becomes an ERROR message.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String token = SharepreferenceUtil
						.getUserAccessToken(mContext);
				String user = SharepreferenceUtil.getUserPhone(mContext);

				DeviceBean dbean = (DeviceBean) SharepreferenceUtil
						.getObject(mContext);
				String id = dbean.getId();
				try {

					String jsonStr = HttpUtil.setTime(mContext, id,
							jingyin_time_str, "1", token, user);
					System.out.println("id=====" + id + "setTime----json:"
							+ jsonStr);
					BaseBean baseBean = JsonUtil.BaseJson(jsonStr);
					msg.what = LIST;
					msg.obj = baseBean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}

			}
		};
		return thread;
	}

	/**
	 * Builds "HH:mm-HH:mm" from the four wheels, padding values under 10 with a zero, and writes
	 * it to time_end only when the end is strictly after the start; otherwise it shows a toast and
	 * keeps the previous text. Example: 9:05 to 9:30 gives "09:05-09:30", while 9:30 to 9:30,
	 * 10:00 to 9:59 and 22:00 to 06:00 are all rejected.
	 */
	public void reSetTime() {
		int hours_int = hours.getCurrentItem();
		int mins_int = mins.getCurrentItem();

		int hours_end_int = hours_end.getCurrentItem();
		int mins_end_int = mins_end.getCurrentItem();
		String hours_string = hours_int > 9 ? hours_int + "" : "0" + hours_int;
		String mins_string = mins_int > 9 ? mins_int + "" : "0" + mins_int;

		String hours_end_string = hours_end_int > 9 ? hours_end_int + ""
				: "0" + hours_end_int;
		String mins_end_string = mins_end_int > 9 ? mins_end_int + ""
				: "0" + mins_end_int;
		// 结束小时大于等于
		if (hours_end_int >= hours_int) {
			if (hours_end_int == hours_int) {

				if (mins_int < mins_end_int) {

					time_end.setText(hours_string + ":" + mins_string + "-"
							+ hours_end_string + ":" + mins_end_string);

				} else {

					Toast.makeText(this, "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
				}
			} else {

				time_end.setText(hours_string + ":" + mins_string + "-"
						+ hours_end_string + ":" + mins_end_string);

			}

		} else {

			Toast.makeText(this, "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds changing listener for wheel that updates the wheel label
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		// Each wheel gets this listener as well as the shared one added in onCreate.
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label + "" : label);
			}
		});
	}
}
