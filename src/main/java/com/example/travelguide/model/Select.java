package com.example.travelguide.model;

/**
 * An entry of the filter and ranking menus: name is the query key, title the text shown, type
 * the kind of row.
 */
public class Select {
	private String name;
	private String title;
	private int type;

	/**
	 * There are no setters, so an entry never changes once built.
	 */
	public Select(String name, String title, int type) {
		this.name = name;
		this.title = title;
		this.type = type;
	}

	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	public int getType() {
		return type;
	}
}
