/*
 * Converts between "yyyy.M.d" date strings and timestamps at half-day granularity, using START and
 * END as type values. The getLongFromString methods return milliseconds and yield 0 on a parse
 * failure. getDayFromLong and getHalfDayFromLong take seconds.
 */
package com.example.travelguide.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
	
	public final static int START = 1;
	public final static int END = 2;

	public static long getLongFromString(String string){
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
		try {
			time = sdf.parse(string).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * type+half==3 appends noon (for example 1+2 or 2+1); any other pair appends midnight. Returns
	 * milliseconds.
	 */
	public static long getLongFromString(String string,int type,int half){
		String timeString="";
		if (type+half==3) {
			timeString = string+" 12:00:00";
		} else {
			timeString = string+" 00:00:00";
		}
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d HH:mm:ss");
		try {
			time = sdf.parse(timeString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public static String getDayFromLong(long lt,int type){
		lt = lt*1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
		Date date;
		if (type==START) {
			date = new Date(lt);
		} else {
			// End stamps are moved back 12 hours, so an end at midnight shows the previous day.
			date = new Date(lt-3600*1000*12);
		}
		return sdf.format(date);
	}
	public static String getHalfDayFromLong(long lt,int type){
		lt = lt*1000;
		// A zero timestamp is shown as an empty string.
		if (lt==0) {
			return "";
		} else {
			SimpleDateFormat sdf_half = new SimpleDateFormat("yyyy.M.d HH:mm:ss");
			Date date = new Date(lt);
			
			String stDay = sdf_half.format(date);
			// A 12 o'clock hour means a noon boundary: as a start it reads afternoon (下午), as an
			// end morning (上午).
			if (stDay.split(" ")[1].split(":")[0].equals("12")) {
				if (type==START) {
					return stDay.split(" ")[0]+" 下午";
				} else if (type==END) {
					return stDay.split(" ")[0]+" 上午";
				}
			}
			// Any other end time, such as midnight, is shown as the previous day's afternoon.
			if (type==END) {
				Date date2 = new Date(lt-86400*1000);
				String stDay2 = sdf_half.format(date2);
				return stDay2.split(" ")[0]+" 下午";
			}
			return stDay.split(" ")[0]+" 上午";
		}
		
	}
}
