package com.example.travelguide.clander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalendarArithmeticTest {

	@Test
	public void monthGridFactsFollowTheGregorianRules() {
		SpecialCalendar sc = new SpecialCalendar();
		// 1900 is divisible by 100 but not by 400, so it is not a leap year; 2000 is divisible by
		// 400, so it is.
		assertTrue(sc.isLeapYear(2024));
		assertTrue(sc.isLeapYear(2000));
		assertFalse(sc.isLeapYear(1900));
		assertEquals(29, sc.getDaysOfMonth(true, 2));
		assertEquals(28, sc.getDaysOfMonth(false, 2));
		assertEquals(30, sc.getDaysOfMonth(false, 4));
		// month 0 is the December before January
		assertEquals(31, sc.getDaysOfMonth(false, 0));
		// 2024-09-01 was a Sunday, 2025-03-01 a Saturday
		assertEquals(0, sc.getWeekdayOfMonth(2024, 9));
		// Weekdays count from Sunday as 0, so Saturday is 6.
		assertEquals(6, sc.getWeekdayOfMonth(2025, 3));
	}

	@Test
	public void lunarDatesAndYearNames() {
		LunarCalendar lc = new LunarCalendar();
		// Spring Festival 2024 and the first day of the leap second month of 2023
		assertEquals("正月", lc.getLunarDate(2024, 2, 10, false));
		assertEquals("初一", lc.getLunarDate(2024, 2, 10, true));
		assertEquals("闰二月", lc.getLunarDate(2023, 3, 22, false));
		// leapMonth is a field left over from the last getLunarDate call, so it is read right
		// after the call it belongs to.
		assertEquals(2, lc.leapMonth);
		// month 0: 2024-12-31 is the first day of the twelfth month
		assertEquals("腊月", lc.getLunarDate(2025, 0, 31, false));
		// Mid-Autumn 2024, in a lunar year without a leap month
		assertEquals("十五", lc.getLunarDate(2024, 9, 17, false));
		// The 2024 call resets leapMonth to 0, so it must not keep the 2 from the 2023 call.
		assertEquals(0, lc.leapMonth);
		assertEquals("龙", lc.animalsYear(2024));
		assertEquals("甲辰", lc.cyclical(2024));
	}
}
