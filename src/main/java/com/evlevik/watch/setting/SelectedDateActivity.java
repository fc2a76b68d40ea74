/*
 * Shows a single-select month calendar and keeps the chosen day in static fields that outlive the
 * activity. On the first opening refData is empty, so it is filled from the calendar's own date;
 * later openings jump to the day last picked. Tapping a day updates refData ("yyyy-MM-dd") and
 * refDataValue at once, even if the user then goes back. Only the finish button also sets the
 * public isNeedRef flag. The arrow buttons page through months and refresh the "year month" title.
 */
package com.evlevik.watch.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shouhuan.evlevik.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectedDateActivity extends Activity implements View.OnClickListener{
	
	private CalendarView calendar;				// 自定义的日历控件
	private ImageButton calendarLeft;			// 向前翻页按钮
	private ImageButton calendarRight;			// 向后翻页按钮
	private TextView calendarCenter;			// 显示当前年月的textView
	
	/**
	 * Only the finish button sets this to true; nothing here sets it back to false.
	 */
	public static boolean isNeedRef=false;
	public static String refData="";
	public static Date refDataValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecteddate);
		Button title_back_but=(Button)findViewById(R.id.title_back_but);
		title_back_but.setVisibility(View.VISIBLE);
		title_back_but.setOnClickListener(this);
		Button finish_but=(Button)findViewById(R.id.finish_but);
		finish_but.setVisibility(View.VISIBLE);
		finish_but.setOnClickListener(this);
		
		TextView ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		ivTitleName.setText(getString(R.string.code_choose_day));
		 // Must be assigned before refData is formatted or parsed below; the field itself is
		 // declared after onCreate.
		 format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false);
		if(refData.equals("")){
			
			refData=format.format(calendar.getCalendatData());
			 refDataValue=calendar.getCalendatData();
		}
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		
		Date date;
		try {
			// Opens on the month of the day held: today on the first opening, the day picked
			// after that. A parse failure is only printed, and the calendar keeps its own date.
			date = format.parse(refData);
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The calendar reports its month as "year-month"; the title expects at least two parts
		// after the split.
		String yam[] = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(yam[0] + getString(R.string.code_year) + yam[1] + getString(R.string.code_month));
		
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String yearAndmonth = calendar.clickLeftMonth();
				String ya[] = yearAndmonth.split("-");
				calendarCenter.setText(ya[0] + getString(R.string.code_year) + ya[1] + getString(R.string.code_month));
			}
		});
		
		calendarRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String yearAndmonth = calendar.clickRightMonth();		// 獲取到当前年月
				String ya[] = yearAndmonth.split("-");					// 分割年月字符串
				calendarCenter.setText(ya[0] + getString(R.string.code_year) + ya[1] + getString(R.string.code_month));
			}
			
		});
		
		
		 calendar.setOnItemClickListener(new com.evlevik.watch.setting.CalendarView.OnItemClickListener() {
			
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate,Date downDate) {
				
				// Only downDate, the tapped day, is stored; the start and end dates are not read
				// here because multi-select is off.
				refData=format.format(downDate);
				refDataValue=downDate;
			}
		});
		 
		
	}
	private SimpleDateFormat format;
	@Override
	public void onClick(View v) {
		// Going back leaves isNeedRef unchanged, but a day tapped before that is already stored in
		// refData.
		if(v.getId()==R.id.title_back_but){
			
			finish();
		}else if(v.getId()==R.id.finish_but){
			isNeedRef=true;
			finish();
		}
	}

}
