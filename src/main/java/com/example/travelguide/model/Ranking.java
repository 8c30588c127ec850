/*
 * A Select that adds SELECT and UN_SELECT constants, 1 and 0.
 */
package com.example.travelguide.model;

public class Ranking extends Select {
	public static int SELECT = 1;
	public static int UN_SELECT = 0;

	public Ranking(String name, String title, int type) {
		super(name, title, type);
	}

}
