package com.a.a.ladydetail;

import android.support.v4.app.Fragment;

import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.fragment.SimplePageChangeListener;
import com.quatelin.framework.view.ActionBarClearListener;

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
        // Logs the selected index at error level.
        Logger.error(activity.className, "onPageSelected :: %d", new Object[] {
            Integer.valueOf(i)
        });
        activity.tabBar.setSelectedIndex(i);
        // Before the adapter exists, only the tab selection and currentPage change.
        if (activity.adapter != null)
        {
            // currentPage still holds the old index at this point because it is updated last;
            // changing that order would clear the wrong page.
            Fragment fragment = activity.adapter.getItem(activity.currentPage);
            if (fragment instanceof ActionBarClearListener)
            {
                ((ActionBarClearListener)fragment).clearRightAction(activity, activity.currentPage);
            }
            fragment = activity.adapter.getItem(i);
            activity.notifyFragment(fragment, i);
        }
        activity.currentPage = i;
    }
}
