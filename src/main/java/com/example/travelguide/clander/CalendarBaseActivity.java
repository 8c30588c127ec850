/*
 * Base screen for a twelve-month availability calendar paged in a ViewPager, starting at the
 * current month. onCreate asks the subclass for rid and pushes a Get_Calendar request with it. It
 * then builds one MyCalendar per month and indexes that month's days by their day string. When
 * Get_Calendar returns, the user and system settings are merged into those MyDay objects, and only
 * then are the month pages built and attached to the pager. Taps on a cell toggle a whole busy
 * day, long presses offer half-day choices, and each change refreshes the grid's adapter.
 */
package com.example.travelguide.clander;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.activity.TBaseActivity;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.MyCalendar;
import com.example.travelguide.model.MyDay;
import com.example.travelguide.model.MySetting;
import com.example.travelguide.view.BottomDialog;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class CalendarBaseActivity extends TBaseActivity {

	private ViewPager viewpager_calendar;
	private TextView topText;
	/**
	 * Set by the subclass in setRid and sent as the Get_Calendar argument.
	 */
	protected long rid;
	private SimpleDateFormat sdf;
	private MyViewHolder myViewHolder;
	private TextView tv_last_month, tv_next_month;
	/**
	 * One entry per month, index 0 being the current month; subclasses send it back in their
	 * update.
	 */
	public ArrayList<MyCalendar> myCalendars;
	private Handler handler = new Handler();
	private int addmonth;
	/**
	 * Every adapter created in MyViewHolder.updateView is appended here, so
	 * MyViewHolder.notifyDataSetChanged can refresh all months at once.
	 */
	private List<CalendarAdapter> calendarAdapters = new ArrayList<CalendarAdapter>();
	/**
	 * Maps a day string to its MyDay; only days flagged isThisMonth are stored, so padding days
	 * from neighbouring months never receive settings.
	 */
	private HashMap<String, MyDay> map = new HashMap<String, MyDay>();
	/**
	 * Number of months paged; it bounds the month list, the holders built and the next-month
	 * button.
	 */
	private int MAXMONTH = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewpager_calendar = (ViewPager) findViewById(R.id.viewpager_calendar);
		topText = (TextView) findViewById(R.id.tv_month);
		tv_last_month = (TextView) findViewById(R.id.tv_last_month);
		tv_next_month = (TextView) findViewById(R.id.tv_next_month);
		// Must run before the request below, which sends rid.
		setRid();

		pushEvent(TEventCode.Get_Calendar, rid);
		myCalendars = new ArrayList<MyCalendar>();
		// M and d carry no leading zero, so the split parts below come out unpadded.
		sdf = new SimpleDateFormat("yyyy.M.d");
		for (int i = 0; i < MAXMONTH; i++) {
			Calendar calendar = getMonth(i);
			MyCalendar myCalendar = new MyCalendar(i);
			// The formatted date is split on dots: part 0 gives the year and part 1 the month,
			// used for the header text.
			myCalendar.setShowYear(sdf.format(calendar.getTime()).split("\\.")[0]);
			myCalendar.setShowMonth(sdf.format(calendar.getTime()).split("\\.")[1]);
			// These MyDay objects are what the map stores and what setSettig later updates.
			for (MyDay myDay : myCalendar.getMyDays()) {
				if (myDay.isThisMonth()) {
					map.put(myDay.getDay(), myDay);
				}
			}
			myCalendars.add(myCalendar);
		}
		// The header starts on the current month; the page listener keeps it in sync afterwards.
		addTextToTopTextView(myCalendars.get(0), topText);
		viewpager_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				addTextToTopTextView(myCalendars.get(position), topText);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		tv_last_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops at page 0, so the button cannot move before the current month.
				if (viewpager_calendar.getCurrentItem() > 0)
					viewpager_calendar.setCurrentItem(viewpager_calendar.getCurrentItem() - 1);
			}
		});
		tv_next_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops at MAXMONTH - 1, the last page built.
				if (viewpager_calendar.getCurrentItem() < MAXMONTH - 1)
					viewpager_calendar.setCurrentItem(viewpager_calendar.getCurrentItem() + 1);
			}
		});
	}

	/**
	 * Calendar.add carries into the year: if the current month is November, add 3 yields February
	 * of the following year.
	 */
	private Calendar getMonth(int add) {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, add);

		return calendar;
	}

	protected abstract void setRid();

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Both branches require isSuccess; after a failed Get_Calendar the pager gets no adapter,
		// so no month grid is shown.
		if (event.isSuccess() && event.getEventCode() ==TEventCode.Update_Calendar) {
			finish();
		}else if (event.isSuccess() && event.getEventCode() ==TEventCode.Get_Calendar) {
			// Return slot 0 holds the user's own settings and slot 1 the system marks.
			ArrayList<MySetting> mySettings = (ArrayList<MySetting>) event.getReturnParamAtIndex(0);
			ArrayList<MySetting> systemSettings = (ArrayList<MySetting>) event.getReturnParamAtIndex(1);
			setSettig(mySettings, systemSettings);
			// Pages are built only after the merge, because each holder creates its adapter over
			// the MyDay objects at once.
			ArrayList<MyViewHolder> myViewHolders = new ArrayList<MyViewHolder>();
			for (int i = 0; i < MAXMONTH; i++) {
				MyViewHolder myViewHolder = new MyViewHolder(createItemView(), i);
				myViewHolders.add(myViewHolder);
			}
			MyPagerAdapter myPagerAdapter = new MyPagerAdapter(myViewHolders);
			viewpager_calendar.setAdapter(myPagerAdapter);
		}
	}

	private void setSettig(ArrayList<MySetting> mySettings, ArrayList<MySetting> systemSettings) {
		// Empty lists skip the merge; entries whose day string is not in map, such as days outside
		// the twelve shown months, are ignored.
		if (mySettings.size() > 0) {
			ArrayList<MyDay> myDays = MyCalendar.getMyDays(mySettings);
			for (int i = 0; i < myDays.size(); i++) {
				if (null != map.get(myDays.get(i).getDay())) {
					map.get(myDays.get(i).getDay()).setMy_setting(myDays.get(i).getMy_setting());
				}
			}
		}
		if (systemSettings.size() > 0) {
			ArrayList<MyDay> systemDays = MyCalendar.getMyDays(systemSettings);
			for (int i = 0; i < systemDays.size(); i++) {
				if (null != map.get(systemDays.get(i).getDay())) {
					// The system entry's my_setting value becomes the shown day's system_setting,
					// which the click handlers check before changing the user's choice.
					map.get(systemDays.get(i).getDay()).setSystem_setting(systemDays.get(i).getMy_setting());
				}
			}
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.my_work_calendar;
	}

	public static void luanch(Activity activity) {
		// Always opens CalendarActivity, the concrete subclass.
		Intent i = new Intent(activity, CalendarActivity.class);
		activity.startActivity(i);
	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "今天");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Serves the prebuilt month views. Each page's key object is its view, so isViewFromObject is
	 * an identity check and destroyItem removes that same view. The view can then be added again
	 * when the page returns.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private ArrayList<MyViewHolder> mListViews;

		public MyPagerAdapter(ArrayList<MyViewHolder> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mListViews.get(position).getView();
			container.addView(v);

			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 添加头部的年份月份信息
	 * 
	 * @param myCalendar
	 * @param view
	 */
	public void addTextToTopTextView(MyCalendar myCalendar, TextView view) {
		StringBuffer textDate = new StringBuffer();
		// Produces the year, 年, the month, 月 and a trailing tab, from the strings set in onCreate.
		textDate.append(myCalendar.getShowYear()).append("年").append(myCalendar.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public View createItemView() {
		// Inflated without a parent; the pager adds it to its container in instantiateItem.
		return LayoutInflater.from(this).inflate(R.layout.item_calendar_month, null);
	}

	public class MyViewHolder extends ViewHolder {
		private GridView gridView = null;
		private final View view;
		private final MyCalendar myCalendar;

		/**
		 * jumpMonth is the page index into myCalendars. addGridView must run before updateView,
		 * which sets the grid adapter, and myCalendar must be assigned before updateView reads it.
		 */
		public MyViewHolder(View view, int jumpMonth) {
			super(view);
			this.view = view;
			addGridView(view);
			myCalendar = myCalendars.get(jumpMonth);
			updateView(null, jumpMonth);
		}

		public View getView() {
			return view;
		}

		private int year_c = 0;;
		private int month_c = 0;
		private int day_c = 0;
		private String currentDate = "";

		@Override
		public void updateView(Object data, int position) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
			Date date = new Date();
			currentDate = sdf.format(date);

			year_c = Integer.parseInt(currentDate.split("\\.")[0]);
			month_c = Integer.parseInt(currentDate.split("\\.")[1]);
			day_c = Integer.parseInt(currentDate.split("\\.")[2]);
			// A new adapter is made on each call, over this month's MyDay list, and is also
			// recorded in the shared list.
			calV = new CalendarAdapter(CalendarBaseActivity.this, myCalendar.getMyDays());
			calendarAdapters.add(calV);

			SpecialCalendar sc = new SpecialCalendar();

			// 得到每个月的开始的星期.
			int stepYear = year_c;

			int stepMonth = 0;
			int day_week = 0;
			int day_week_show = 0;
			int day_num = 0;

			stepMonth = month_c + position;
			if (stepMonth % 12 != 0) {
				day_week = sc.getWeekdayOfMonth(stepYear + (stepMonth + 11) / 12 - 1, stepMonth % 12);

				day_num = sc.getDaysOfMonth(sc.isLeapYear(stepYear + (stepMonth + 11) / 12 - 1), stepMonth % 12);
			} else {
				day_week = sc.getWeekdayOfMonth(stepYear + (stepMonth + 11) / 12 - 1, 12);

				day_num = sc.getDaysOfMonth(
						sc.isLeapYear((stepYear + (stepMonth + 11) / 12) - 1),
						12);
			}
			int row = (day_num + day_week + 6) / 7;
			gridView.setAdapter(calV);

		}

		private void addGridView(View view) {
			gridView = (GridView) view.findViewById(R.id.gridview);
			setOnItemCilck(gridView);
		}

		private CalendarAdapter calV = null;

		public void notifyDataSetChanged() {
			// Refreshes every month's adapter in the activity, not only this holder's.
			for (CalendarAdapter calendarAdapter : calendarAdapters) {
				calendarAdapter.notifyDataSetChanged();
			}
		}

		public ArrayList<MyDay> getMyDays() {
			// Relies on calV, which the constructor sets through updateView.
			return calV.getMyDays();
		}
	}

	protected void setOnItemCilck(final GridView gridView) {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				MyDay myDay = (MyDay) parent.getItemAtPosition(position);
				// With system mark 0, a tap toggles the whole day: 0 becomes 3, and any other
				// value (1, 2 or 3) becomes 0.
				switch (myDay.getSystem_setting()) {
				case 0:
					myDay.setMy_setting(myDay.getMy_setting() == 0 ? 3 : 0);
					((CalendarAdapter) gridView.getAdapter()).notifyDataSetChanged();
					showTis(myDay);
					break;
				// Case 3 has no break, so after the toast it also runs the default branch;
				// my_setting is cleared for any day with a non-zero system mark.
				case 3:
					mToastManager.show("已经有工作不能修改");
				default:
					myDay.setMy_setting(0);
					((CalendarAdapter) gridView.getAdapter()).notifyDataSetChanged();
					break;
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final MyDay myDay = (MyDay) parent.getItemAtPosition(position);
				BottomDialog bottomDialog = new BottomDialog(CalendarBaseActivity.this);
				// The morning-work option is offered unless the system marked the afternoon (2);
				// it stores 2, which showTis reports as afternoon busy. A system mark of 3 gets
				// both options.
				if (myDay.getSystem_setting() != 2) {
					bottomDialog.addView("上午可接工作", new BottomDialog.ItemClick() {

						@Override
						public void doClick(View v) {
							myDay.setMy_setting(2);
							((CalendarAdapter) gridView.getAdapter()).notifyDataSetChanged();
							showTis(myDay);
						}

					});
				}
				// Likewise, the afternoon-work option is offered unless the system marked the
				// morning (1), and it stores 1.
				if (myDay.getSystem_setting() != 1) {
					bottomDialog.addView("下午可接工作", new BottomDialog.ItemClick() {

						@Override
						public void doClick(View v) {
							myDay.setMy_setting(1);
							((CalendarAdapter) gridView.getAdapter()).notifyDataSetChanged();
							showTis(myDay);
						}

					});
				}

				// Returning true consumes the long press, so the tap toggle does not also run.
				return true;
			}
		});
	}

	/**
	 * Toasts the day string with a busy label for settings 1, 2 or 3; a setting of 0 shows
	 * nothing.
	 */
	private void showTis(MyDay myDay) {
		String setting = "";
		switch (myDay.getMy_setting()) {
		case 1:
			setting = "上午没空";
			break;
		case 2:
			setting = "下午没空";
			break;
		case 3:
			setting = "全天没空";
			break;

		default:
			break;
		}
		if (myDay.getMy_setting() != 0)
			mToastManager.show(myDay.getDay() + setting);
	}

}
