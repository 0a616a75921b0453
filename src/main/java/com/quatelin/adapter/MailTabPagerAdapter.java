/*
 * Supplies the mail tabs: titles come from a string array resource, and each tab's fragment is
 * created on its first request and then reused from a three-slot cache. The action intent opens
 * the blocked-list screen.
 */
package com.quatelin.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.a.a.ladydetail.MailBlockListActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.view.BaseTabPagerAdapter;
import com.quatelin.chatblock.MailComposeFragment;
import com.quatelin.chatblock.MailSearchResultFragment;
import com.quatelin.chatblock.OutMailListFragment;

public final class MailTabPagerAdapter extends BaseTabPagerAdapter {

	private String[] tabTitles;
	/**
	 * Holds one fragment per tab so repeated getFragment calls return the same instance; the three
	 * slots match the three cases below.
	 */
	private Fragment[] fragments = new Fragment[3];
	private FragmentActivity activity;

	public MailTabPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		tabTitles = activity.getResources().getStringArray(R.array.tabs_emfmail_list);
	}

	@Override
	public final int getCount() {
		return tabTitles.length;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}

	@Override
	public final Intent getActionIntent() {
		return new Intent(this.activity, MailBlockListActivity.class);
	}

	@Override
	public final Fragment getFragment(int position) {
		// Position 0 is the search result list, 1 the outgoing list and 2 the compose screen.
		if (fragments[position] != null) {
			return fragments[position];
		}

		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = MailSearchResultFragment.newInstance();
			break;
		case 1:
			fragment = OutMailListFragment.newInstance();
			break;
		case 2:
			fragment = MailComposeFragment.newInstance();
			break;
		default:
			break;
		}
		fragments[position] = fragment;
		return fragments[position];
	}
}
