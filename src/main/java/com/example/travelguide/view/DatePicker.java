package com.example.travelguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.example.travelguide.R;
import com.example.travelguide.view.widget.NumericWheelAdapter;
import com.example.travelguide.view.widget.OnWheelChangedListener;
import com.example.travelguide.view.widget.WheelView;

import java.util.Calendar;

/**
 * Year/month/day wheels; DatePickerHalf without the half-day wheel. The calendar holds the picked
 * date and the wheels drive it.
 */
public class DatePicker extends LinearLayout {

	private Calendar calendar = Calendar.getInstance();

	private WheelView years;
	private WheelView months;
	private WheelView days;

	private OnChangeListener onChangeListener;

	private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Index 0 is 1900. add shifts by the difference, so 29 February becomes 28 February in
			// a non-leap year.
			calendar.add(Calendar.YEAR, newValue + 1900 - calendar.get(Calendar.YEAR));
			change();
			// The month length can change with the year, so the day wheel is rebuilt.
			resetDays();
		}
	};

	private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// add keeps a day past the new month's end on its last day (31 March to 30 April)
			calendar.add(Calendar.MONTH, newValue - calendar.get(Calendar.MONTH));
			change();
			resetDays();
		}
	};

	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Index 0 is day 1.
			calendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
			change();
		}
	};

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// Years 1900 to 2100; setYear relies on index = year - 1900, so other years fall outside
		// the wheel.
		years = addWheel(context, 120, new NumericWheelAdapter(1900, 2100), false, onYearsChangedListener);
		months = addWheel(context, 80, new NumericWheelAdapter(1, 12, "%02d"), true, onMonthsChangedListener);
		// Starts with the current month's length; resetDays replaces it when the year or month
		// changes.
		days = addWheel(context, 80, new NumericWheelAdapter(1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"), true, onDaysChangedListener);
		setBackgroundResource(R.drawable.my_wheel_bg_bg);
	}

	private WheelView addWheel(Context context, int widthDp, NumericWheelAdapter adapter, boolean cyclic,
			OnWheelChangedListener listener) {
		WheelView wheel = new WheelView(context);
		// Width in dp converted to pixels: 120 dp at density 2 is 240 px.
		wheel.setLayoutParams(new LayoutParams((int) (widthDp * getResources().getDisplayMetrics().density),
				LayoutParams.WRAP_CONTENT));
		wheel.setAdapter(adapter);
		wheel.setVisibleItems(5);
		wheel.setCyclic(cyclic);
		wheel.addChangingListener(listener);
		addView(wheel);
		return wheel;
	}

	/** Rebuilds the day wheel for the month's length and puts month and day back on the wheels. */
	private void resetDays() {
		days.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
		// After a day is clamped, month and day are put back so the wheels show the calendar's
		// values.
		setMonth(calendar.get(Calendar.MONTH) + 1);
		setDay(calendar.get(Calendar.DAY_OF_MONTH));
	}

	private void change() {
		if (onChangeListener != null) {
			onChangeListener.onChange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK));
		}
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/**
	 * Month is 1..12 and day_of_week a Calendar constant such as Calendar.SUNDAY.
	 */
	public interface OnChangeListener {
		public void onChange(int year, int month, int day, int day_of_week);
	}

	public void setYear(int year) {
		years.setCurrentItem(year - 1900);
	}

	public void setMonth(int month) {
		months.setCurrentItem(month - 1);
	}

	public void setDay(int day) {
		days.setCurrentItem(day - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each layout pass puts the calendar back on the wheels, so they start on today.
		setYear(calendar.get(Calendar.YEAR));
		setMonth(calendar.get(Calendar.MONTH) + 1);
		setDay(calendar.get(Calendar.DAY_OF_MONTH));
	}
}
