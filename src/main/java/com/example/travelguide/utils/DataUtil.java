/*
 * Date helpers built on local-time SimpleDateFormat patterns, with a new formatter per call. Units
 * differ: getCurrentDate(long) takes milliseconds, while getDay, getNoticeDay and getAge take
 * seconds and multiply by 1000. getCurrentDate(String) returns seconds. Date strings use the
 * "yyyy.M.d" pattern, with no leading zeros on month or day.
 */
package com.example.travelguide.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtil {

	/**
	 * Takes milliseconds, unlike the other long-taking methods here.
	 */
	public static String getCurrentDate(long lt){
		Date date = new Date(lt);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d HH:mm:ss");
		return sdf.format(date);
	}
	
	public static String getDay(long lt){
		Date date = new Date(lt*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
		return sdf.format(date);
	}
	public static String getNoticeDay(long lt){
		String stDay = "";
		// Elapsed time is now minus lt*1000; under an hour gives whole minutes, so 150 s elapsed
		// gives 150000/1000/60 = 2. A future time makes the difference negative and also lands
		// here.
		if(System.currentTimeMillis()-lt*1000<60*60*1000){
			stDay = ((System.currentTimeMillis()-lt*1000)/1000/60)+"分钟前";
		} else if(System.currentTimeMillis()-lt*1000<24*60*60*1000){
			stDay = ((System.currentTimeMillis()-lt*1000)/1000/60/60)+"小时前";
		} else if(System.currentTimeMillis()-lt*1000<2*24*60*60*1000){
			stDay = "昨天";
		} else {
			Date date = new Date(lt*1000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
			stDay = sdf.format(date);
		}
		return stDay;
	}
	
	/**
	 * Age in whole years: the year difference minus one if this year's month and day come before
	 * the birth month and day. With birth month 5 day 10, twenty years later on month 5 day 9 this
	 * gives 19.
	 */
	public static int getAge(long lt){
		Date date = new Date(lt*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
		String stime1 = sdf.format(date);
		
		Date date2 = new Date();
		String stime2 = sdf.format(date2);
		
		// The dot is escaped because split takes a regular expression.
		String[] day1 = stime1.split("\\.");  
		String[] day2 = stime2.split("\\.");  
		int age = Integer.parseInt(day2[0]) - Integer.parseInt(day1[0]);
		if (Integer.parseInt(day2[1]) - Integer.parseInt(day1[1]) < 0) {  
		    age -= 1;  
		} else if (Integer.parseInt(day2[1]) == Integer.parseInt(day1[1])) {  
		    if ( Integer.parseInt(day2[2]) - Integer.parseInt(day1[2]) < 0 ) {  
		        age -= 1;  
		    }  
		}
		return age;
	}
	
	public static long getCurrentDate(String date){
		if (TextUtils.isEmpty(date)) {
			// Empty input returns now plus 10 s, in seconds like parsed input.
			return (System.currentTimeMillis()+1000*10)/1000;
		} else {
			// A parse failure leaves 0, so the method returns 0.
			long time = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
			try {
				time = sdf.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Parsed strings mean local midnight, converted from milliseconds to seconds.
			return time/1000;
		}
	}
	
	/**
	 * True only once the whole given day has passed, meaning its midnight plus 24 hours is before
	 * now. Empty input gives false, and a parse failure leaves time at 0, which gives true.
	 */
	public static boolean isPastDue(String date){
		boolean isTrue = false;
		if (!TextUtils.isEmpty(date)) {
			long time = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
			try {
				time = sdf.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(time+1000*60*60*24<System.currentTimeMillis()){
				isTrue=true;
			}
		}
		return isTrue;
	}
	
	public static String getCurrentDate(){
		Date date = new Date();  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d HH:mm:ss");
		return sdf.format(date);
	}
}
