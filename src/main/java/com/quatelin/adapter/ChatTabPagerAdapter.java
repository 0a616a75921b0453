/*
 * Supplies three tab pages (lady search, invitations and in-chat list), with titles taken from a
 * string array resource. getFragment creates each fragment on first request and caches it in a
 * fixed array, so a position returns the same instance afterwards. getCount reports the array
 * length.
 */
package com.quatelin.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.a.a.ladydetail.ChatBlockListActivity;
import com.quatelin.chatblock.InChatListFragment;
import com.quatelin.chatblock.InvitationListFragment;
import com.quatelin.chatblock.LadySearchFragment;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.view.BaseTabPagerAdapter;

public class ChatTabPagerAdapter extends BaseTabPagerAdapter {
	private static final String TAG = ChatTabPagerAdapter.class
			.getSimpleName();

	private String[] titles;
	private FragmentActivity activity;

	/**
	 * The length of 3 fixes the page count, so the valid positions are 0 to 2.
	 */
	private Fragment[] fragments = new Fragment[3];

	public ChatTabPagerAdapter(FragmentActivity a) {
		super(a.getSupportFragmentManager());

		activity = a;
		// getPageTitle indexes this by position, so the resource needs at least three entries.
		titles = a.getResources().getStringArray(R.array.tabs_livechat_list);
	}

	@Override
	public final Intent getActionIntent() {
		// Intent for the pager's action, which opens ChatBlockListActivity.
		return new Intent(activity, ChatBlockListActivity.class);
	}

	@Override
	public final Fragment getFragment(int position) {
		// Returns the cached instance, so a fragment is built at most once for each position.
		if (null != fragments[position]) {
			return fragments[position];
		}

		switch (position) {
		case 0:
			fragments[position] = LadySearchFragment.newInstance();
			break;

		case 1:
			fragments[position] = InvitationListFragment.newInstance();
			break;

		case 2:
			fragments[position] = InChatListFragment.newInstance();
			break;

		case 3:
			break;

		default:
			throw new IllegalArgumentException("PageView数组个数不对！");
		}

		return fragments[position];
	}

	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		super.destroyItem(arg0, arg1, arg2);
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup arg0, int arg1) {
		return super.instantiateItem(arg0, arg1);
	}

}
