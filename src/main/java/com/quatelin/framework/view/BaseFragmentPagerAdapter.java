package com.quatelin.framework.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

/**
 * Fragment分页适配器，子类在getFragment里创建（并缓存）各页的Fragment
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
	private final FragmentManager fragmentManager;

	public BaseFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	public abstract Fragment getFragment(int position);

	@Override
	public final Fragment getItem(int position) {
		return getFragment(position);
	}

	/** 从FragmentManager中移除pager已创建的各页 */
	public void destroyPages(ViewPager pager) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < getCount(); i++) {
			Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + getItemId(i));
			if (fragment != null) {
				transaction.remove(fragment);
			}
		}
		transaction.commitAllowingStateLoss();
	}
}
