package com.example.travelguide.model;

/**
 * SELECT and UN_SELECT are mutable statics, so any code can reassign them.
 */
public class Ranking extends Select {
	public static int SELECT = 1;
	public static int UN_SELECT = 0;

	public Ranking(String name, String title, int type) {
		super(name, title, type);
	}

}
