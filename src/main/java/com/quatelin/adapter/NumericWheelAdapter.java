package com.quatelin.adapter;

import com.quatelin.util.WheelAdapter;

/**
 * Numeric Wheel adapter.
 */
public final class NumericWheelAdapter implements WheelAdapter {
	
	/** The default max value */
	private static final int DEFAULT_MAX_VALUE = 9;

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	// Values
	public int minValue;
	private int maxValue;
	
	/**
	 * Default constructor
	 */
	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public final int getItemsCount() {
		// Both bounds count, so 0..9 gives 10 items.
		return maxValue - minValue + 1;
	}
	
	@Override
	public final String getItem(int index) {
		// An index outside 0..count-1 yields null instead of a label.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return Integer.toString(value);
		}
		return null;
	}
	
	@Override
	public final int getMaxLength() {
		// Width is the digit count of the larger magnitude, plus one for a minus sign when
		// minValue is negative. For example, -5..12 gives 2 + 1 = 3, and -100..5 gives 4.
		int v_max = Math.max(Math.abs(this.maxValue), Math.abs(this.minValue));
		int max_length = Integer.toString(v_max).length();
		if (this.minValue < 0) {
			max_length ++;
		}
		return max_length;
	}
}
