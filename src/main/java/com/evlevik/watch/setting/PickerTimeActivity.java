/*
 * Lets the user pick a start and an end time of day on four wheels and shows them as "HH:mm-HH:mm"
 * in time_end. The finish button copies that text into the static view
 * EditChildActivity.jingyin_time and closes the screen. All wheels start at the current time. A
 * TimePicker follows the start wheels in both directions, and the timeScrolled and timeChanged
 * flags keep the two sides from feeding each other.
 */
package com.evlevik.watch.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.shouhuan.evlevik.R;

import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class PickerTimeActivity extends Activity {

	WheelView hours, mins, hours_end, mins_end;
	/**
	 * True while any wheel is being dragged. Change events during a drag are skipped, and
	 * onScrollingFinished applies the final value once.
	 */
	private boolean timeScrolled;
	TextView time_end;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_layout);

		Button title_back_but = (Button) this.findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Button finish_but = (Button) this.findViewById(R.id.finish_but);
		finish_but.setVisibility(View.VISIBLE);
		finish_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Copies whatever time_end shows now. If no valid range was ever accepted, it
				// keeps its layout text. EditChildActivity.jingyin_time must already hold a view.
				EditChildActivity.jingyin_time.setText(time_end.getText());
				finish();
			}
		});
		TextView ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText(this.getString(R.string.ui_time_setting));
		time_end = (TextView) findViewById(R.id.time_end);
		hours = (WheelView) findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setLabel(getString(R.string.ui_time_hour));

		mins = (WheelView) findViewById(R.id.mins);
		// "%02d" pads minutes, so 5 shows as 05. Hours use the adapter's default format.
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel(getString(R.string.ui_time_min));
		// Cyclic minutes wrap from 59 to 00; the hour wheels do not wrap.
		mins.setCyclic(true);

		hours_end = (WheelView) findViewById(R.id.hour_end);
		hours_end.setAdapter(new NumericWheelAdapter(0, 23));
		hours_end.setLabel(getString(R.string.ui_time_hour));

		mins_end = (WheelView) findViewById(R.id.mins_end);
		mins_end.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins_end.setLabel(getString(R.string.ui_time_min));
		mins_end.setCyclic(true);

		final TimePicker picker = (TimePicker) findViewById(R.id.time);
		picker.setIs24HourView(true);

		Calendar c = Calendar.getInstance();
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);

		// Adapters start at 0, so the item index equals the value; hour 14 selects item 14.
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
		addChangingListener(hours_end,
				getString(R.string.ui_time_hour));

		// Runs for any wheel change outside a drag. It pushes the start wheels to the picker with
		// timeChanged raised, so the picker's listener does not write back, then rebuilds the
		// range text.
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

		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			// Sets timeChanged before updating the picker so its listener ignores the change, and
			// clears it only after reSetTime.
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				picker.setCurrentHour(hours.getCurrentItem());
				picker.setCurrentMinute(mins.getCurrentItem());
				reSetTime();
				timeChanged = false;

			}
		};
		hours.addScrollingListener(scrolledListener);
		mins.addScrollingListener(scrolledListener);
		hours_end.addScrollingListener(scrolledListener);
		mins_end.addScrollingListener(scrolledListener);

		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Moves the start wheels only when the change did not come from the wheels
				// themselves.
				if (!timeChanged) {
					hours.setCurrentItem(hourOfDay, true);
					mins.setCurrentItem(minute, true);
				}

			}
		});
	}

	/**
	 * Shared by the three listeners in onCreate. While true, picker changes are not copied back to
	 * the wheels.
	 */
	boolean timeChanged = false;

	/**
	 * Pads each wheel value to two digits and writes the range only when the end is strictly later
	 * than the start on the same day. Example: 09:05 and 17:45 give "09:05-17:45". 09:30 and
	 * 09:30, or 22:00 and 06:00, show a toast and leave the text unchanged.
	 */
	public void reSetTime() {
		int hours_int = hours.getCurrentItem();
		int mins_int = mins.getCurrentItem();
		int hours_end_int = hours_end.getCurrentItem();
		int mins_end_int = mins_end.getCurrentItem();
		String hours_string = "";
		String mins_string = "";
		String hours_end_string = "";
		String mins_end_string = "";
		if (hours_int < 10) {
			hours_string = "0" + hours_int;
		} else {
			hours_string = "" + hours_int;
		}
		if (mins_int < 10) {
			mins_string = "0" + mins_int;
		} else {
			mins_string = "" + mins_int;
		}
		if (hours_end_int < 10) {
			hours_end_string = "0" + hours_end_int;
		} else {
			hours_end_string = "" + hours_end_int;
		}
		if (mins_end_int < 10) {
			mins_end_string = "0" + mins_end_int;
		} else {
			mins_end_string = "" + mins_end_int;
		}
		if ((hours_end_int < hours_int)
				|| (hours_end_int == hours_int && mins_int >= mins_end_int)) {
			Toast.makeText(this, "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
		} else {
			time_end.setText(hours_string + ":" + mins_string + "-"
					+ hours_end_string + ":" + mins_end_string);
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
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? label : label);
			}
		});
	}
}
