package com.example.travelguide.clander;

/**
 * Chinese lunar dates for Gregorian dates from 1900-01-31 (lunar 1900, first month, first day)
 * to the end of lunar 2100.
 */
public class LunarCalendar {

	/**
	 * One entry per lunar year from 1900: bits 0-3 the leap month (0 for none), bits 15 down to 4
	 * months 1 to 12 with 30 days when set (else 29), bit 16 a 30-day leap month.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
			0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520 };

	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] TENS = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/** Leap month of the lunar year of the last date passed to getLunarDate, 0 when none. */
	public int leapMonth;

	private static int leapMonth(int y) {
		// Valid for y from 1900 to 2100 only, the 201 entries of the table; other years throw
		// ArrayIndexOutOfBoundsException.
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	private static int leapDays(int y) {
		return leapMonth(y) == 0 ? 0 : (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int y, int m) {
		// Month 1 tests bit 15 (0x8000) and month 12 bit 4 (0x10).
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static int yearDays(int y) {
		// Starts at 29 days a month and adds 1 for each 30-day month, then the leap month; seven
		// 30-day months and no leap month give 348 + 7 = 355.
		int sum = 12 * 29;
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(y, m) - 29;
		}
		return sum + leapDays(y);
	}

	/** Days since 0000-03-01 of the proleptic Gregorian calendar. */
	private static int days(int y, int m, int d) {
		if (m < 3) {
			y--;
			m += 12;
		}
		// Counting from March puts February and its leap day at the end of the year. (153 * (m -
		// 3) + 2) / 5 is the days before month m: 0 for March, 31 for April, 61 for May, 337 for
		// February.
		return 365 * y + y / 4 - y / 100 + y / 400 + (153 * (m - 3) + 2) / 5 + d;
	}

	/**
	 * Lunar label of a Gregorian date; month 0 and 13 mean December of the year before and
	 * January of the year after. With isday false the first day of a lunar month gives the month
	 * name (such as "正月" or "闰四月"), otherwise the day name (such as "初五" or "廿三").
	 */
	public String getLunarDate(int year, int month, int day, boolean isday) {
		// Lets callers step one month past either end of a year.
		if (month < 1) {
			year--;
			month += 12;
		} else if (month > 12) {
			year++;
			month -= 12;
		}
		// Offset 0 is lunar 1900, first month, first day; dates before 1900-01-31 fall outside the
		// range.
		int offset = days(year, month, day) - days(1900, 1, 31);
		int y = 1900;
		while (offset >= yearDays(y)) {
			offset -= yearDays(y);
			y++;
		}
		leapMonth = leapMonth(y);
		int m = 1;
		boolean leap = false;
		while (true) {
			int len = leap ? leapDays(y) : monthDays(y, m);
			if (offset < len) {
				break;
			}
			offset -= len;
			// The leap month comes right after the month it repeats: with leapMonth 4 the order is
			// 4, leap 4, then 5.
			if (!leap && m == leapMonth) {
				leap = true;
			} else {
				leap = false;
				m++;
			}
		}
		int d = offset + 1;
		if (!isday && d == 1) {
			return (leap ? "闰" : "") + MONTHS[m - 1] + "月";
		}
		return dayName(d);
	}

	private static String dayName(int d) {
		if (d == 10) {
			return "初十";
		} else if (d == 20) {
			return "二十";
		} else if (d == 30) {
			return "三十";
		}
		// TENS by the tens digit, DIGITS by the units: 5 gives 初五, 15 gives 十五, 23 gives 廿三. 10
		// and 20 are handled above because this would give 十十 and 廿十.
		return TENS[d / 10] + DIGITS[(d - 1) % 10];
	}

	/** Zodiac animal of a year, e.g. 2024 gives "龙". */
	public String animalsYear(int year) {
		// Year 4 is a rat year, so 2024 gives (2024 - 4) % 12 = 4, 龙. Years below 4 give a
		// negative index.
		return ANIMALS[(year - 4) % 12];
	}

	/** Heavenly stem and earthly branch of a year, e.g. 2024 gives "甲辰". */
	public String cyclical(int year) {
		// 1900 is 庚子: 36 % 10 = 6 and 36 % 12 = 0. For 2024, 160 gives 0 (甲) and 4 (辰). Years
		// before 1864 give a negative index.
		int num = year - 1900 + 36;
		return GAN[num % 10] + ZHI[num % 12];
	}
}
