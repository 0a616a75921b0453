package com.quatelin.framework.view;

import android.support.v4.app.FragmentManager;

/**
 * 带附加动作（getActionIntent）的Fragment分页适配器
 */
public abstract class BaseTabPagerAdapter extends BaseFragmentPagerAdapter implements IntentPagerAdapter {

	public BaseTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
