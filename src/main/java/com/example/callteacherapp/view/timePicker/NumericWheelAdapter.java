/*
 * Turns a closed range of whole numbers into wheel items: item i is minValue + i, printed with at
 * least two digits, and indices outside the range give null.
 */
package com.example.callteacherapp.view.timePicker;

/**
 * The whole numbers from minValue to maxValue as wheel items, two digits at least (01, 02, ...).
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// A reversed range gives zero items rather than a negative count; 1 to 12 gives 12.
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Index 0 of the range 1 to 12 gives "01"; values of three or more digits print in full.
		return String.format("%02d", minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// Counts the digits of the two bounds as printed by toString, so 1990 to 2100 gives 4.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
