package com.example.travelguide.clander;

import java.util.Calendar;

/**
 * Gregorian month facts for the calendar grid: leap years, month lengths and the weekday of the
 * 1st.
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		// Century years are leap only when divisible by 400: 2000 is, 1900 is not.
		return year % 100 == 0 ? year % 400 == 0 : year % 4 == 0;
	}

	/**
	 * Month 0 is taken as December, since callers ask for month-1 to get the previous month.
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * Weekday of the 1st of the month, 0 for Sunday to 6 for Saturday, which is also the number
	 * of leading cells in a grid that starts on Sunday.
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the time of day and other fields so only the date set below counts;
		// Calendar months are 0-based, hence month - 1.
		cal.clear();
		cal.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
