package com.quatelin.util;

/**
 * Wheel change listener
 */
public interface WheelChangeListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param newValue the current item changed
	 */
	void onValueChanged(int newValue);
}
