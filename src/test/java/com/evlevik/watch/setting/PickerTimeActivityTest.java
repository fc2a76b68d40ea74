/*
 * Drives the time-range picker screen under Robolectric by turning its wheel widgets and reading
 * the range label. It checks that an end time at or before the start is refused with a toast and
 * leaves the label as it was.
 */
package com.evlevik.watch.setting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.shouhuan.evlevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class PickerTimeActivityTest {
	/** Turns the four wheels (start hour, minute, end hour, minute), end first. */
	static void set(PickerTimeActivity p, int h, int m, int hEnd, int mEnd) {
		((WheelView) p.findViewById(R.id.hour_end)).setCurrentItem(hEnd);
		((WheelView) p.findViewById(R.id.mins_end)).setCurrentItem(mEnd);
		((WheelView) p.findViewById(R.id.hour)).setCurrentItem(h);
		((WheelView) p.findViewById(R.id.mins)).setCurrentItem(m);
	}

	@Test
	public void endAtOrBeforeStartIsRefused() {
		PickerTimeActivity p = Robolectric.buildActivity(PickerTimeActivity.class).setup().get();
		TextView range = (TextView) p.findViewById(R.id.time_end);
		set(p, 9, 15, 10, 15);
		// Wheel indexes here equal the hour and minute values, so turning to 9, 15, 10, 15 reads
		// back as 09:15-10:15.
		assertEquals("09:15-10:15", range.getText().toString());
		// End turned to the start, then before it: each turn is refused and the range stays.
		for (int[] turn : new int[][] { { R.id.hour_end, 9 }, { R.id.mins_end, 14 }, { R.id.hour_end, 8 } }) {
			// Cleared on each turn so the next assertion sees only a toast raised by this turn,
			// never one left over from the previous turn.
			ShadowToast.reset();
			((WheelView) p.findViewById(turn[0])).setCurrentItem(turn[1]);
			assertEquals("结束时间不能小于或等于开始时间", ShadowToast.getTextOfLatestToast());
			assertEquals("09:15-10:15", range.getText().toString());
		}
	}
}
