/*
 * Supplies the three pages of a profile pager, backed by ProfileDetailFragment, MyPhotoFragment
 * and VerifyContactDetailsFragment. Each fragment is created on its first request and the cached
 * instance is returned after that, while page titles come from a string array resource.
 */
package com.quatelin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.MyProfileActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.chatblock.MyPhotoFragment;
import com.quatelin.chatblock.ProfileDetailFragment;
import com.quatelin.chatblock.VerifyContactDetailsFragment;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.view.BaseFragmentPagerAdapter;

public final class ProfilePagerAdapter extends BaseFragmentPagerAdapter {
    private BaseFragment[] fragments;
    private String[] titles;
    private int pageCount = 3;
    /**
     * Passed to ProfileDetailFragment: 2 when hosted by MyProfileActivity, 1 for HomeActivity, and
     * 0, the field default, for any other activity.
     */
    private int tabType;

    public ProfilePagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.titles = activity.getResources().getStringArray(R.array.my_profile_tab_titles);
        if (activity instanceof MyProfileActivity) {
            this.tabType = 2;
        } else if (activity instanceof HomeActivity) {
            this.tabType = 1;
        }
        this.fragments = new BaseFragment[this.pageCount];
    }

    @Override
    public final Fragment getFragment(int position) {
        // Positions must be 0 to 2, since the cache has pageCount slots; any other index throws at
        // this array access.
        if (this.fragments[position] != null) {
            return this.fragments[position];
        }
        switch (position) {
            case 0:
                if (this.fragments[0] == null) {
                    this.fragments[0] = ProfileDetailFragment.newInstance(this.tabType);
                }
                return this.fragments[0];
            case 1:
                if (this.fragments[1] == null) {
                    this.fragments[1] = MyPhotoFragment.newInstance();
                }
                return this.fragments[1];
            case 2:
                if (this.fragments[2] == null) {
                    this.fragments[2] = VerifyContactDetailsFragment.newInstance();
                }
                return this.fragments[2];
            default:
                return null;
        }
    }

    @Override
    public final int getCount() {
        return this.pageCount;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The title array must hold at least pageCount entries, or this lookup throws for the
        // later pages.
        return this.titles[position];
    }
}
