/*
 * Maps index i to the number min + i, as plain digits or through String.format, and sizes the
 * wheel from the text of the two ends.
 */
package com.example.travelguide.view.widget;

/**
 * Wheel items for the numbers min..max, optionally formatted (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 0..59 gives 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// With format "%02d" and min 0, index 5 gives "05"; without a format it gives "5".
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Only the ends are measured: for -10..5 the first gives "-10" (3 chars) and the last
		// gives "5" (1 char), so the result is 3.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
