/*
 * Backs a three-tab search pager whose titles come from the tabs_search_list array. Each tab's
 * fragment is created on first request and cached in fragments. Tab 0 is LadySearchListFragment,
 * tab 1 MatchListFragment and tab 2 LadyListFragment.
 */
package com.quatelin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quatelin.chatblock.BaseHomeFragment;
import com.quatelin.chatblock.LadyListFragment;
import com.quatelin.chatblock.LadySearchListFragment;
import com.quatelin.chatblock.MatchListFragment;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.view.BaseFragmentPagerAdapter;

public final class SearchPagerAdapter extends BaseFragmentPagerAdapter {
    private String[] titles;
    private int tabCount = 3;

    /**
     * Sized from tabCount; field initializers run in order, so tabCount is already 3 here.
     */
    private Fragment[] fragments = new Fragment[tabCount];

    public SearchPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        // titles needs at least tabCount entries, since getPageTitle indexes it by position.
        titles = activity.getResources().getStringArray(R.array.tabs_search_list);
    }

    @Override
    public final Fragment getFragment(int position) {
        // Returning the cached fragment means every call for a tab yields the same instance.
        if(fragments[position] != null){
            return fragments[position];
        }
        BaseHomeFragment fragment = null;
        switch (position){
            case 0:
                fragment = LadySearchListFragment.newInstance();
                break;
            case 1:
                fragment = MatchListFragment.newInstance();
                break;
            case 2:
                fragment = LadyListFragment.newInstance();
                break;
        }
        fragments[position] = fragment;
        return fragments[position];
    }

    @Override
    public final int getCount() {
        return tabCount;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
