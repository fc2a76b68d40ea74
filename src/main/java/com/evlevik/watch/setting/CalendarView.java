/*
 * Draws a month on a 7 x 7 cell grid, with row 0 as the weekday header and rows 1 to 6 as the
 * days, and turns taps into a selected date or range. One shared Calendar is repositioned by
 * firstColumn, onDraw and dateAt, and each of them assumes the step before left it on the shown
 * month. A second Calendar is used only to build comparable day keys. curDate names the shown
 * month, while selectedStartDate and selectedEndDate bound the highlighted days and are reported
 * to the listener together with the tapped day.
 */
package com.evlevik.watch.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar: a weekday header and a 6 x 7 grid of the shown month's days. A tap on a day
 * selects it and reports it to the OnItemClickListener; with selectMore a second tap extends the
 * selection to a range.
 */
public class CalendarView extends View {
	/**
	 * Column 0 is the header for DAY_OF_WEEK 1, which Calendar defines as Sunday.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Kept apart from calendar so that dayKey can run inside onDraw's day loop without moving the
	 * shown-month cursor.
	 */
	private final Calendar keyCalendar = Calendar.getInstance();
	private Date curDate = new Date();
	/**
	 * selectedEndDate is set whenever selectedStartDate is, so onDraw can read both once the start
	 * is non-null.
	 */
	private Date selectedStartDate, selectedEndDate, downDate;
	private boolean selectMore;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Returns the date that names the shown month; after a month move it is the first day of that
	 * month.
	 */
	public Date getCalendatData() {
		return curDate;
	}

	public void setCalendarData(Date date) {
		curDate = date;
		invalidate();
	}

	public String getYearAndmonth() {
		calendar.setTime(curDate);
		// MONTH is 0-based, hence the +1, and the result is not zero-padded, so month index 2 ends
		// in "-3".
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		return moveMonth(-1);
	}

	public String clickRightMonth() {
		return moveMonth(1);
	}

	private String moveMonth(int months) {
		calendar.setTime(curDate);
		// Starting from day 1 makes curDate always land on the first day of the target month; add
		// also rolls the year, so month index 11 plus one gives month index 0 of the next year.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, months);
		curDate = calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}

	/** Sets calendar to the first day of the shown month and returns that day's grid column. */
	private int firstColumn() {
		calendar.setTime(curDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so a month starting on a Sunday gets column 0
		// and one starting on a Saturday gets column 6.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int dayKey(Date date) {
		keyCalendar.setTime(date);
		// Month index and day both stay below 100, so keys sort like dates: month index 2 and day
		// 5 add 205 to year * 10000, which is above any day of month index 1.
		return keyCalendar.get(Calendar.YEAR) * 10000 + keyCalendar.get(Calendar.MONTH) * 100
				+ keyCalendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit it falls back to 320 dp.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (320 * getResources().getDisplayMetrics().density);
		}
		// Height is 7/8 of width, so each cell is 8:7 wide to tall; a width of 320 dp asks for 280
		// dp, which resolveSize may still cap.
		setMeasuredDimension(width, resolveSize(width * 7 / 8, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = getWidth() / 7f;
		float ch = getHeight() / 7f;
		float textSize = ch * 0.4f;
		paint.setTextSize(textSize);
		paint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			// The baseline moves down by a third of the text size to centre the glyphs in the
			// cell.
			canvas.drawText(WEEK[i], cw * (i + 0.5f), ch * 0.5f + textSize / 3, paint);
		}
		// firstColumn also leaves calendar on day 1 of the shown month, which getActualMaximum and
		// the loop below depend on.
		int column = firstColumn();
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int todayKey = dayKey(new Date());
		for (int d = 1; d <= max; d++) {
			calendar.set(Calendar.DAY_OF_MONTH, d);
			int key = dayKey(calendar.getTime());
			// The cell index counts from the first grid row. With the month starting in column 3,
			// day 10 is cell 12, drawn in column 5 of grid row 1, whose centre is 2.5 cell heights
			// down because the header takes row 0.
			int cell = column + d - 1;
			float x = cw * (cell % 7 + 0.5f);
			float y = ch * (cell / 7 + 1.5f);
			// The range test compares day keys and includes both ends, so the time of day does not
			// matter.
			if (selectedStartDate != null && key >= dayKey(selectedStartDate)
					&& key <= dayKey(selectedEndDate)) {
				paint.setColor(Color.rgb(76, 217, 100));
				canvas.drawCircle(x, y, Math.min(cw, ch) * 0.4f, paint);
				paint.setColor(Color.WHITE);
			} else {
				// Today gets its own colour only when it lies outside the selection.
				paint.setColor(key == todayKey ? Color.rgb(255, 102, 0) : Color.BLACK);
			}
			canvas.drawText(String.valueOf(d), x, y + textSize / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger lift acts; returning true for every event keeps this view receiving the
		// gesture up to ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Date date = dateAt(event.getX(), event.getY());
			if (date != null) {
				downDate = date;
				// Reference equality marks a single selected day. After a range is made, start and
				// end are different objects, so the next tap starts over with a single day.
				if (selectMore && selectedStartDate != null
						&& selectedStartDate == selectedEndDate) {
					// A second tap on an earlier day becomes the new start, and a later or
					// same-day tap becomes the new end.
					if (date.before(selectedStartDate)) {
						selectedStartDate = date;
					} else {
						selectedEndDate = date;
					}
				} else {
					selectedStartDate = date;
					selectedEndDate = date;
				}
				invalidate();
				if (onItemClickListener != null) {
					onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
				}
			}
		}
		return true;
	}

	/** The day of the shown month under the point, or null outside the month's cells. */
	private Date dateAt(float x, float y) {
		int col = (int) (x / (getWidth() / 7f));
		// One is subtracted because row 0 is the header.
		int row = (int) (y / (getHeight() / 7f)) - 1;
		// A small negative y truncates to row 0 and then becomes -1, so taps above the grid are
		// rejected as well.
		if (x < 0 || col > 6 || row < 0 || row > 5) {
			return null;
		}
		// This inverts the cell formula in onDraw: with the month starting in column 3, a tap in
		// row 0, column 1 gives day -1 and is ignored as a leading blank.
		int day = row * 7 + col - firstColumn() + 1;
		if (day < 1 || day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		// This leaves calendar on the tapped day, and the returned Date keeps the time of day that
		// firstColumn copied from curDate.
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}
}
