/*
 * Serves a caller's list to a wheel by index as strings and reports the longest string for sizing;
 * the list is held by reference, so later changes to it show through.
 */
package com.example.travelguide.view.widget;

import java.util.List;

/**
 * Wheel items from a list; each item shows its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null rather than throwing.
		return index >= 0 && index < items.size() ? items.get(index).toString() : null;
	}

	@Override
	public int getMaximumLength() {
		// An empty list gives 0.
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
