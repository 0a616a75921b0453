package com.a.a.ladydetail;

import android.support.v4.app.Fragment;

import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.fragment.SimplePageChangeListener;
import com.quatelin.framework.view.PageLeaveListener;

final class ProfilePageChangeListener extends SimplePageChangeListener
{

    final MyProfileActivity activity;

    ProfilePageChangeListener(MyProfileActivity myprofileactivity)
    {
        activity = myprofileactivity;
    }

    @Override
    public final void onPageSelected(int i)
    {
        Logger.error(activity.logTag, "onPageSelected :: %d", new Object[] {
            Integer.valueOf(i)
        });
        activity.tabIndicator.setCurrentTab(i);
        if (activity.pagerAdapter != null)
        {
            Fragment fragment = activity.pagerAdapter.getItem(activity.currentPage);
            if (fragment instanceof PageLeaveListener)
            {
                ((PageLeaveListener)fragment).onPageLeave(activity, activity.currentPage);
            }
            fragment = activity.pagerAdapter.getItem(i);
            MyProfileActivity.showPage(activity, fragment, i);
        }
        activity.currentPage = i;
    }
}
