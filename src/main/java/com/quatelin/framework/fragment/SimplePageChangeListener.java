/*
 * Empty scroll and scroll-state handlers. onPageSelected stays abstract, so a subclass must supply
 * it and may override the others.
 */
package com.quatelin.framework.fragment;

import android.support.v4.view.ViewPager;

/**
 * simple 适配器(子类只需实现onPageSelected）
 * 
 */
public abstract class SimplePageChangeListener implements
		ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
