package com.example.travelguide.model;

/**
 * 导游想参加某个旅游伴的申请
 *
 */
public class TravelWant {	
	/**
	 * Private with no accessor, so only reflection or serialization can read it.
	 */
	private int tid;	//旅游伴id
}
