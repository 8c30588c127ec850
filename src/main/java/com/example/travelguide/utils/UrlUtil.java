/*
 * Builds request and image URLs. completeUrl adds session, device and screen parameters for a
 * logged-in user, and the other methods join fixed image directories to a file name.
 */
package com.example.travelguide.utils;

import android.text.TextUtils;

import com.garbenor.core.XApplication;
import com.garbenor.utils.SystemUtils;

public class UrlUtil {
	
	public static String completeUrl(String url){
		// url must not be null. When user id is 0, the result is just the trimmed input.
		StringBuilder buf = new StringBuilder(url.trim());
		if (UserUtil.getUser_id()!=0) {
			String addurl;
			// If the URL already carries rid, only the session and device parameters are added, so
			// rid is not repeated.
			if (url.contains("&rid=")||url.contains("?rid=")) {
				addurl = "session_id="+UserUtil.getSession_id()+"&phone_type=android&versions="+SystemUtils.getVersionName(XApplication.getApplication());
			}else {
				addurl = "rid="+UserUtil.getUser_id() + "&session_id="+UserUtil.getSession_id()+"&phone_type=android&versions="+SystemUtils.getVersionName(XApplication.getApplication());
			}
			
			// The separator is chosen from the untrimmed URL. A trailing "?" needs none, an
			// existing query takes "&", and otherwise "?" starts the query.
			if(url.contains("?")){
				if(url.endsWith("?"))
					url = url+addurl;
				else
					url = url + "&" + addurl;
			}else
				url = url + "?" + addurl;
		
			buf = new StringBuilder(url.trim());
			
			
			// Screen size and dpi are always joined with "&", because a query is guaranteed to
			// exist at this point.
			buf.append("&width=").append(XApplication.getScreenWidth());
			buf.append("&height=").append(XApplication.getScreenHeight());
			buf.append("&dpi=").append(XApplication.getScreenDpi());
		}
		return buf.toString();
	}
	
	public static String getHeadPicFromId(){
		return "http://upload.travelguide.example/head/"+UserUtil.getHead();
	}
	
	
	
	public static String getPlanPicFromId(String headstr){
		return "http://upload.travelguide.example/random/"+"big_"+headstr;
	}
	
	public static String getReviewPicFromId(long rid){
		return "http://upload.travelguide.example/register/"+rid+".jpg";
	}
	
	public static String getOtherHeadPicFromId(String head){
		return "http://upload.travelguide.example/head/"+head;
	}
	
	
	public static String getPicFromId(String headpic){
		String urlStr;
		// Null or empty names return null instead of a bare directory URL.
		if (TextUtils.isEmpty(headpic)) {
			urlStr = null;
		}else {
			urlStr = "http://upload.travelguide.example/head/"+headpic;
		}
		
		return urlStr;
	}
	
	public static String getBigPicFromId(String headpic){
		// Large variants add a "big_" prefix to the same file name that getThumbnailPicFromId
		// uses.
		return "http://upload.travelguide.example/travel/big_"+headpic;
	}
	
	public static String getThumbnailPicFromId(String headpic){
		return "http://upload.travelguide.example/travel/"+headpic;
	}

	
	public static String getBigPicFromId(String headpic,String type){
		// type picks the directory, so a value of "travel" gives the same URL as the one-argument
		// overload.
		return "http://upload.travelguide.example/"+type+"/big_"+headpic;
	}
	
	public static String getThumbnailPicFromId(String headpic,String type){
		return "http://upload.travelguide.example/"+type+"/"+headpic;
	}
	
}
