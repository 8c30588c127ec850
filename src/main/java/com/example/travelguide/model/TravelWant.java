/*
 * Holds one private int id, with no constructor or accessors.
 */
package com.example.travelguide.model;

/**
 * 导游想参加某个旅游伴的申请
 *
 */
public class TravelWant {	
	private int tid;	//旅游伴id
}
