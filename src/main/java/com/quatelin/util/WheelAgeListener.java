/*
 * When a linked wheel changes, rebuilds firstWheel's adapter to run from 18 plus the new value up
 * to 99, then tries to keep the previously shown age selected.
 */
package com.quatelin.util;

import com.quatelin.adapter.NumericWheelAdapter;
import com.quatelin.framework.emotion.UiUtils;

/**
 * Age wheel listener
 */
final class WheelAgeListener implements WheelChangeListener {
	private final WheelView firstWheel;
	private final WheelView secondWheel;
	private final int baseValue = 18;
	private final int maxValue = 99;

	WheelAgeListener(WheelView first, WheelView second) {
		this.firstWheel = first;
		this.secondWheel = second;
	}

	@Override
	public final void onValueChanged(int newValue) {
		int minAge = baseValue + newValue;
		int index = firstWheel.getCurrentItem();
		String text = firstWheel.getItemText(index);
		// The shown text is read before setAdapter replaces the items. An empty or null text
		// aborts without changing anything.
		if(text==null || text.equals("")){
			return;
		}
		int minIndex = Integer.parseInt(text);
		NumericWheelAdapter adapter1 = new NumericWheelAdapter(minAge, maxValue);
		firstWheel.setAdapter(adapter1);
		index = secondWheel.getCurrentItem();
		minAge = baseValue+index;
		// The ages array comes from secondWheel's position. Position 2, for example, gives 20
		// through 98, and the old age's index in that array becomes firstWheel's selection.
		Integer[] ages = new Integer[maxValue-minAge];
		for (int i = 0; i < maxValue-minAge; i++) {
			ages[i] = minAge + i;
		}
		minIndex = UiUtils.indexOf(ages, minIndex);
		firstWheel.setCurrentItem(minIndex);
	}
}
