/*
 * Shows a four-wheel picker of year, month, day and forenoon/afternoon, and keeps one Calendar as
 * the source of truth for the date. Each wheel's change listener moves the calendar by the gap
 * between the wheel index and the matching calendar field. After a year or month change it
 * rebuilds the day wheel for the new month's length, then reports year, one-based month, day,
 * weekday and half-day through change(). The wheels are built by init, which only the constructor
 * taking an AttributeSet calls. onMeasure re-aligns the year, month and day wheels to the
 * calendar.
 */
package com.example.travelguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.example.travelguide.R;
import com.example.travelguide.view.widget.ArrayWheelAdapter;
import com.example.travelguide.view.widget.NumericWheelAdapter;
import com.example.travelguide.view.widget.OnWheelChangedListener;
import com.example.travelguide.view.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePickerHalf extends LinearLayout {

	/**
	 * Starts at the current date; getYear, getMonth, getDay and getDayOfWeek read from it, so
	 * callers get the calendar's value, not the wheel positions.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * 当某个日历字段值更改时调用
	 */
	private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 设置年份; add turns 29 February into the 28th in a year without it
			calendar.add(Calendar.YEAR, newValue + 1900 - calendar.get(Calendar.YEAR));
			// The listener is told before the day wheel is rebuilt, but the date it gets is
			// already the adjusted calendar value.
			change();
			// 按当前月份的天数重建日期滚轮
			days.setAdapter(new NumericWheelAdapter(1, calendar
					.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
			// Re-selects the month and day wheels from the calendar, since the day adapter was
			// just replaced and add may have moved the day, e.g. from 29 to 28 February.
			setMonth(getMonth());
			setDay(getDay());
		}
	};

	private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Month wheel index equals Calendar.MONTH directly, which is zero based: index 0 is
			// January. add keeps a day past the new month's end on its last day, e.g. 31 March
			// turned to April gives 30 April.
			calendar.add(Calendar.MONTH, newValue - calendar.get(Calendar.MONTH));
			change();
			// Rebuilt on every month change so the last day entry equals the new month's length,
			// e.g. 28 or 29 for February, 30 for April.
			days.setAdapter(new NumericWheelAdapter(1, calendar
					.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
		    setMonth(getMonth());
            setDay(getDay());
		}
	};

	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Day wheel index 0 is day 1, so index 14 sets the 15th; this relies on the day wheel
			// being built for the calendar's current month, so its largest index maps to that
			// month's last day.
			calendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
			change();
		}
	};
	
	private OnWheelChangedListener onHalfChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 设置上午/下午
			setHalfDay(newValue);
			change();
		}
	};

	private WheelView years;

	private WheelView months;

	private WheelView days;
	
	private WheelView half;
	
	/**
	 * Labels for the half-day wheel, forenoon first and afternoon second; halfDay holds the
	 * selected index into this list.
	 */
	private ArrayList<String> halfs;

	/**
	 * Selected half-day index, 0 until the half wheel changes; setHalfDay stores it without moving
	 * the wheel.
	 */
	private int halfDay;
	
	private OnChangeListener onChangeListener;

	public DatePickerHalf(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public DatePickerHalf(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setGravity(Gravity.CENTER);
		init(context, attrs);
	}

	/**
	 * 初始化 年 月 日 上下午
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {

		years = new WheelView(context);
		// Widths are given in dp and turned into pixels with the display density, e.g. 120 dp at
		// density 2.0 is 240 px.
		LayoutParams lparams_years = new LayoutParams(
				(int) (120 * getResources().getDisplayMetrics().density),
				LayoutParams.WRAP_CONTENT);
		lparams_years.setMargins(0, 0, 0, 0);
		years.setLayoutParams(lparams_years);
		// The year wheel spans 1900 to 2100, so its index is year minus 1900, the offset setYear
		// and the year listener rely on.
		years.setAdapter(new NumericWheelAdapter(1900, 2100));
		years.setVisibleItems(5);
		years.addChangingListener(onYearsChangedListener);
		addView(years);

		months = new WheelView(context);
		LayoutParams lparams_month = new LayoutParams(
				(int) (80 * getResources().getDisplayMetrics().density),
				LayoutParams.WRAP_CONTENT);
		lparams_month.setMargins(0, 0, 0, 0);
		months.setLayoutParams(lparams_month);
		months.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		months.setVisibleItems(5);
		// Month and day wheels wrap around, so scrolling past 12 comes back to 01; the half-day
		// wheel is set not to wrap.
		months.setCyclic(true);
		months.addChangingListener(onMonthsChangedListener);
		addView(months);

		days = new WheelView(context);
		days.setLayoutParams(new LayoutParams((int) (80 * getResources().getDisplayMetrics().density),
				LayoutParams.WRAP_CONTENT));
		// Sized from the calendar's month at construction; the year and month listeners replace
		// this adapter on each change.
		int maxday_of_month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		days.setAdapter(new NumericWheelAdapter(1, maxday_of_month, "%02d"));
		days.setVisibleItems(5);
		days.setCyclic(true);
		days.addChangingListener(onDaysChangedListener);
		addView(days);

		this.setBackgroundResource(R.drawable.my_wheel_bg_bg);
		
		half = new WheelView(context);
		half.setLayoutParams(new LayoutParams((int) (80 * getResources().getDisplayMetrics().density),
				LayoutParams.WRAP_CONTENT));
		halfs = new ArrayList<String>();
		halfs.add(getContext().getString(R.string.forenoon));
		halfs.add(getContext().getString(R.string.afternoon));
		half.setAdapter(new ArrayWheelAdapter<String>(halfs));
		half.setVisibleItems(5);
		half.setCyclic(false);
		half.addChangingListener(onHalfChangedListener);
		addView(half);
		this.setBackgroundResource(R.drawable.my_wheel_bg_bg);
		
	}
	
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	private void change() {
		if (onChangeListener != null) {
			// Month is reported one-based and dayOfWeek as a Calendar constant from SUNDAY (1) to
			// SATURDAY (7).
			onChangeListener.onChange(getYear(), getMonth(), getDay(), getDayOfWeek(),getHalfDay() );
		}
	}
	
	/**
	 * 回调接口
	 */
	public interface OnChangeListener {
		public void onChange(int year, int month, int day, int dayOfWeek, int halfday);
	}

	// 设置当前时间
	public void setYear(int year) {
		// Moves only the wheel; the calendar is changed by the year listener, not here. Year 2024
		// selects index 124.
		years.setCurrentItem(year - 1900);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public void setMonth(int month) {
		// Takes a one-based month, e.g. 3 for March selects index 2, which matches the zero-based
		// Calendar.MONTH the month listener compares with.
		months.setCurrentItem(month - 1);
	}

	public int getMonth() {
		return (calendar.get(Calendar.MONTH) + 1);
	}

	public void setDay(int day) {
		days.setCurrentItem(day - 1);
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getDayOfWeek() {
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
	
	public int getHalfDay() {
		return halfDay;
	}

	public void setHalfDay(int halfDay) {
		this.halfDay = halfDay;
	}
	
	/**
	 * Maps a Calendar weekday constant to a one-character label; a value outside SUNDAY to
	 * SATURDAY returns null.
	 */
	public static String getDayOfWeekCN(int day_of_week) {
        String result = null;
        switch (day_of_week)
        {
            case Calendar.SUNDAY:
                result = "日";
                break;
            case Calendar.MONDAY:
            	result = "一";
                break;
            case Calendar.TUESDAY:
                result = "二";
                break;
            case Calendar.WEDNESDAY:
            	result = "三";
                break;
            case Calendar.THURSDAY:
                result = "四";
                break;
            case Calendar.FRIDAY:
                result = "五";
                break;
            case Calendar.SATURDAY:
                result = "六";
                break;
        }
        return result;
    }
	
	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		// Sets the wheels in the order day, month, year; monthOfYear is one-based, as setMonth
		// subtracts 1.
		setDay(dayOfMonth);
		setMonth(monthOfYear);
		setYear(year);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass selects the wheel items for the calendar's year, month and day,
        // bringing the wheels back in line with it.
        setYear(getYear());
        setMonth(getMonth());
        setDay(getDay());
    }
}
