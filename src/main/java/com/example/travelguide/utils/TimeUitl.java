/*
 * Turns a timestamp given in seconds into a short Chinese phrase that says how long ago it was.
 */
package com.example.travelguide.utils;

public class TimeUitl {
	
	public static String getPastTime(long time){ 
		
		// The argument is in seconds and is scaled to milliseconds. For example, 30 hours ago is
		// 108000 s, which is 30 h or 1 day, giving "昨天".
		long past = System.currentTimeMillis()-time*1000;
		String pastStr = ""; 
		// A timestamp that is now or in the future returns the empty string.
		if(past>0){ 
			if(past/1000/3600/24==1) 
				pastStr = "昨天";
			else if(past/1000/3600/24>0) 
				pastStr = past/1000/3600/24+"天前"; 
			else if(past/1000/3600>0) 
				pastStr = past/1000/3600+"小时前"; 
			else if(past/1000/60>0) 
				pastStr = past/1000/60+"分钟前"; 
			else 
				pastStr = "1分钟内"; 
		}  
		return pastStr; 
	}

}
