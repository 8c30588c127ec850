/*
 * Returns UrlUtil.completeUrl applied to the given URL, adding nothing itself.
 */
package com.example.travelguide.utils;

public class TUtils {

	public static String addUrlCommonParams(String url) {
		return UrlUtil.completeUrl(url);
	}
	
}
