/*
 * A Select entry that also stores a query value and a display text, and that defines shared query
 * key names. name, title and type go to Select's constructor.
 */
package com.example.travelguide.model;

public class Filter extends Select {
	/**
	 * Static, so one sort order is shared by every Filter in the process, not kept per filter.
	 */
	public static String orderType;
	
	public static String getOrderType() {
		return orderType;
	}

	public static void setOrderType(String orderType) {
		Filter.orderType = orderType;
	}

	private String showContent;
	
	
	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}


	/**
	 * Query key names.
	 */
	public static String NAME = "name";
	/**
	 * These key strings are public and not final, so a reassignment changes them for all callers.
	 */
	public static String TYPE = "tour_guide_type";
	public static String SHARE_TYPE = "content_flag";
	public static String START_AREA = "start_area";
	public static String END_AREA = "end_area";
	public static String START_TIME = "start_time";
	public static String END_TIME = "end_time";
	public static String RANKING = "order_key";
	public static String TITLE = "title";
	public static String POSITION = "position";
	
	private String content;
	
	/**
	 * content and showContent are stored exactly as given, with no checks.
	 */
	public Filter(String name, String title,int type, String content,String showContent) {
		super(name,title,type);
		this.content = content;
		this.showContent = showContent;
	}
	
	
	
	public String getContent() {
		return content;
	}



	public void setContent(String content) {
		this.content = content;
	}



}
