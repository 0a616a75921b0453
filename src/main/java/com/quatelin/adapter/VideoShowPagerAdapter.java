/*
 * Provides the three tabs of the video show screen, with titles from the tabs_videoshow_list
 * string array. The tabs are VideoListFragment2, VideoListFragment and RecentVideoFragment, in
 * that order. Each fragment is created on first request and cached in an array, so later requests
 * for that position return the same instance.
 */
package com.quatelin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quatelin.chatblock.RecentVideoFragment;
import com.quatelin.chatblock.VideoListFragment;
import com.quatelin.chatblock.VideoListFragment2;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.view.BaseFragmentPagerAdapter;

public final class VideoShowPagerAdapter extends BaseFragmentPagerAdapter {
	
	private Fragment[] fragments;
	private String[] titles;
	private int count;
	
	public VideoShowPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		count = 3;
		fragments = new Fragment[count];
		// The array needs at least three entries, one per tab, or getPageTitle fails.
		titles = activity.getResources().getStringArray(R.array.tabs_videoshow_list);
	}

	@Override
	public Fragment getFragment(int position) {
		if (null == fragments[position]) {
			switch (position) {
				case 0:
					fragments[position] = VideoListFragment2.newInstance();
					break;
				case 1:
					fragments[position] = VideoListFragment.newInstance();
					break;
				case 2:
					fragments[position] = RecentVideoFragment.newInstance();
					break;
			}
		}
		return fragments[position];
	}

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
}
