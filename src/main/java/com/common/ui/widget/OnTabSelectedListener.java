package com.common.ui.widget;

/**
 * Called from TabBar's click handler after the indicator has started moving to the tapped tab.
 */
public interface OnTabSelectedListener
{
	/**
	 * Callbacks on tab selected
	 * @param tabItem
	 */
	public void onTabSelected(TabItemView tabItem);
}
