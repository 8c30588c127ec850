/*
 * Extends BaseRequsettData with one extra int field, countpage, plus accessors.
 */
package com.example.travelguide.model;

public class PageData extends BaseRequsettData {
	private int countpage;

	public int getCountpage() {
		return countpage;
	}

	public void setCountpage(int countpage) {
		this.countpage = countpage;
	}

}
