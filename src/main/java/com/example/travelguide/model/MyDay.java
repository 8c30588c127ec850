package com.example.travelguide.model;

/**
 * One cell of the calendar.
 */
public class MyDay {
	private String day;// "yyyy.M.d", or "d.<lunar day>"
	/**
	 * Whether the cell belongs to the month being shown.
	 */
	private boolean thisMonth;
	/**
	 * The own setting and the booked one are kept apart, so a day can carry both.
	 */
	private int my_setting;// 0 none, 1 morning, 2 afternoon, 3 whole day
	private int system_setting;// same values, set by booked jobs

	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public boolean isThisMonth() {
		return thisMonth;
	}
	public void setThisMonth(boolean thisMonth) {
		this.thisMonth = thisMonth;
	}
	public int getMy_setting() {
		return my_setting;
	}
	public void setMy_setting(int my_setting) {
		this.my_setting = my_setting;
	}
	public int getSystem_setting() {
		return system_setting;
	}
	public void setSystem_setting(int system_setting) {
		this.system_setting = system_setting;
	}
}
